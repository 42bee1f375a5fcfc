package obvifen.common.ai;

import obvifen.common.BUserInterface;

import java.io.File;
import java.io.IOException;

/**
 * AIのインターフェースです。
 * <p>
 *
 */
public abstract class AIInterface {
	/**
	 * Null until setUserInterface is called; getWorkDir depends on it.
	 */
	private BUserInterface userinterface = null;
	
	/**AIの名前を取得します。
	 * @return AIの名前
	 */
	public abstract String getAIName();
	
	/**AIのデータを入力します。
	 * @param bifa AI使用者の情報
	 * @param bsifa 現在のステージ情報
	 * @param currenttime 登録された AIOutput の実行される時間
	 * @param life AI使用者の残り体力
	 * @param deltatime 現在のAI使用者の描画管理loop時間
	 */
	public abstract void input(BodyInfoForAI bifa,BStageInfoForAI bsifa,long currenttime,int life,float deltatime);
	
	
	/**AIの出力情報を得ます。
	 * @return AIの出力
	 */
	public abstract AIOutput getAIOutput();
	
	/**AIに使用者の現在の出力を入力します。
	 * @param currenttime 現在の時間
	 * @param output 使用者の出力
	 */
	public void inputDesired(long currenttime, AIOutput output){
		
	}
	
	/**このAIがファイル入力をサポートしているか否かを返します。
	 * @return サポートしていればtrue サポートしていなければfalse
	 */
	public boolean isFileLoadable(){
		// The base class returns false; a subclass that overrides loadAI should override this too.
		return false;
	}
	
	
	/**
	 * AIが自分自身の作業ディレクトリを取得します。
	 * 
	 * 作業ディレクトリは、このAIのデータを置いてあるディレクトリです。
	 * 
	 * @return 作業ディレクトリ BUserInterfaceが設定されていない場合はnullを返します。
	 */
	public File getWorkDir(){
		// Returns null rather than throwing when no BUserInterface has been set.
		if(getUserInterface()==null)return null;
		else return getUserInterface().getWorkDir();
	}

	/**
	 * bakutan本体とのやり取りのインターフェースを取得します。
	 * @return bakutan本体とのインターフェース
	 * @see BUserInterface
	 */
	public BUserInterface getUserInterface() {
		return userinterface;
	}

	/**BUserInterfaceを設定します。
	 * @param userinterface bakutan本体とのインターフェース
	 */
	public void setUserInterface(BUserInterface userinterface) {
		this.userinterface = userinterface;
	}
	
	/**
	 * このAIが入力データをファイルとして保存するように設定されているかどうかを返します。
	 * 
	 * @return この設定がONの場合に true
	 */
	public boolean isRecordAI(){
		// Always false here, and the base setRecordAI ignores its argument, so a subclass has to
		// override both together.
		return false;
	}
	/**
	 * このAIが入力データを保存するかどうかを設定します。
	 * 
	 *  @param recordAI 保存する場合に true
	 */
	public void setRecordAI(boolean recordAI){
		
	}
	
	
	/**
	 * 以前使用していたAIファイルをロードします。
	 * 
	 * @param data ファイルデータ
	 * @throws IOException 読み込みに失敗した場合にthrow
	 * @throws InvalidAIData 不正なデータだった場合にthrow
	 */
	public void loadAI(File data) throws IOException, InvalidAIData{
		
		
	}
	
}
