/*
 * Holds the application's settings for automatic load and save, window layout, font size,
 * mouse-wheel scrolling and display colours, each with a default value. The font-size and colour
 * setters record whether a value really changed, and callers read these flags through
 * isFontSizeChanged and isColorChanged. copy builds a separate duplicate whose change flags start
 * false, so a caller can edit the copy and then ask which kinds of change it received.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.SystemColor;

// 設定保持情報
public class Config implements Cloneable {
	// 自動読込/保存
	private String saveFileName;  // 保存ファイル名
	private boolean autoLoad = true;  // 自動読込するか
	private boolean autoSave = true;  // 自動保存するか
	
	// GUI 設定
	private int fontSize = 12;  // フォントサイズ
	private int scrollIncrement = 32;  // マウスホイールのスクロール量
	private boolean saveFrameBounds = true;  // フレームの位置・サイズを保存するか
	/**
	 * Defaults to a 640x480 window at the origin; clone gives the copy its own Rectangle, but
	 * getFrameBounds and setFrameBounds share the object with the caller.
	 */
	private Rectangle frameBounds = new Rectangle(0, 0, 640, 480);  // フレームの位置・サイズ
	private int frameExtendedState = 0;  // フレーム状態
	private int frameDividerLocation = 320;  // スプリットペインの区切り位置
	
	// デザイン設定
	private Color textColor = SystemColor.windowText;  // テキストの色
	private Color bgColor = SystemColor.window;  // 背景色
	private Color lineColor = SystemColor.windowBorder;  // 罫線 (テーブルの枠線) の色
	private Color linkColor = Color.blue;  // リンクの色
	private Color thColor = Color.lightGray;  // テーブルの見出しセルの背景色
	
	// 設定が変更された情報
	private boolean fontSizeChanged = false;  // フォントサイズが変更された
	/**
	 * Stays true once set, because the colour setters OR into it; only a fresh Config starts it
	 * false again.
	 */
	private boolean colorChanged = false;  // 色が変更された

	// 全設定項目をコピーし、コピーしたものを返す
	@Override
	protected Object clone() {
		// Starts from a new instance, so fields not assigned below, namely both change flags, keep
		// their false defaults and are never carried over.
		Config config = new Config();
		
		// ファイル名は null の場合があるので、そのときはコピーしない
		if (this.saveFileName != null) {
			config.saveFileName = new String(this.saveFileName);
		}
		config.autoLoad = this.autoLoad;
		config.autoSave = this.autoSave;
		config.fontSize = this.fontSize;
		config.scrollIncrement = this.scrollIncrement;
		config.saveFrameBounds = this.saveFrameBounds;
		// A new Rectangle, so moving or resizing the copy's bounds leaves the original untouched.
		config.frameBounds = new Rectangle(this.frameBounds);
		config.frameExtendedState = this.frameExtendedState;
		config.frameDividerLocation = this.frameDividerLocation;
		// 色は変更されないオブジェクトなので参照をそのままコピーする
		config.textColor = this.textColor;
		config.bgColor = this.bgColor;
		config.lineColor = this.lineColor;
		config.linkColor = this.linkColor;
		config.thColor = this.thColor;
		
		return config;
	}
	
	/**
	 * Gives callers a typed result; the copy reports no changes until its own setters run.
	 */
	public Config copy() {
		// Objectで定義されているためキャストが必要なcloneをラップする
		return (Config) clone();
	}
	
	// アクセサ
	public String getSaveFileName() {
		return saveFileName;
	}
	
	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}
	
	public boolean isAutoLoad() {
		return autoLoad;
	}
	
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}
	
	public boolean isAutoSave() {
		return autoSave;
	}
	
	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	public void setFontSize(int fontSize) {
		// Overwritten on every call, so it only reflects the latest one: going from 12 to 14 sets
		// it true, and a later call with 14 sets it back to false.
		fontSizeChanged = this.fontSize != fontSize;
		
		this.fontSize = fontSize;
	}
	
	public int getScrollIncrement() {
		return scrollIncrement;
	}
	
	public void setScrollIncrement(int scrollIncrement) {
		this.scrollIncrement = scrollIncrement;
	}
	
	public boolean isSaveFrameBounds() {
		return saveFrameBounds;
	}
	
	public void setSaveFrameBounds(boolean saveFrameBounds) {
		this.saveFrameBounds = saveFrameBounds;
	}
	
	public Rectangle getFrameBounds() {
		// Returns the stored Rectangle itself, so changing the returned object changes this
		// config.
		return frameBounds;
	}
	
	public void setFrameBounds(Rectangle frameBounds) {
		this.frameBounds = frameBounds;
	}
	
	public int getFrameExtendedState() {
		return frameExtendedState;
	}
	
	public void setFrameExtendedState(int frameExtendedState) {
		this.frameExtendedState = frameExtendedState;
	}
	
	public int getFrameDividerLocation() {
		return frameDividerLocation;
	}
	
	public void setFrameDividerLocation(int frameDividerLocation) {
		this.frameDividerLocation = frameDividerLocation;
	}
	
	public Color getTextColor() {
		return textColor;
	}
	
	public void setTextColor(Color textColor) {
		// Compares the new colour with the current one through equals and ORs in the result. For
		// example, one differing set followed by an equal set still leaves the flag true.
		colorChanged |= !this.textColor.equals(textColor);
		
		this.textColor = textColor;
	}
	
	public Color getBgColor() {
		return bgColor;
	}
	
	public void setBgColor(Color bgColor) {
		// Same sticky comparison as the text colour.
		colorChanged |= !this.bgColor.equals(bgColor);
		
		this.bgColor = bgColor;
	}
	
	public Color getLineColor() {
		return lineColor;
	}
	
	public void setLineColor(Color lineColor) {
		colorChanged |= !this.lineColor.equals(lineColor);
		
		this.lineColor = lineColor;
	}
	
	public Color getLinkColor() {
		return linkColor;
	}
	
	public void setLinkColor(Color linkColor) {
		colorChanged |= !this.linkColor.equals(linkColor);
		
		this.linkColor = linkColor;
	}
	
	public Color getThColor() {
		return thColor;
	}
	
	public void setThColor(Color thColor) {
		// Same sticky comparison as the other colour setters.
		colorChanged |= !this.thColor.equals(thColor);
		
		this.thColor = thColor;
	}
	
	public boolean isFontSizeChanged() {
		return fontSizeChanged;
	}
	
	public boolean isColorChanged() {
		return colorChanged;
	}
	
}
