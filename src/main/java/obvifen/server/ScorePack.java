package obvifen.server;

/**
 * Sums the score changes of one round against one opponent account.
 */
public class ScorePack {
    private int score = 0;

    public void addScore(int change) {
        this.score += change;
    }

    public int getScore() {
        return this.score;
    }
}
