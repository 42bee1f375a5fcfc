package obvifen.common;

/**
 * 衝突判定の結果です。
 */
public class BPickResult {
}
