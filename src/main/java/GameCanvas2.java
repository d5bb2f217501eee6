/*
 * Runs a full-screen 240x320 point-and-click game whose every frame is drawn into an off-screen
 * buffer and then copied to the display. A thread started by the constructor calls repaint in a
 * loop; paint clears the buffer and dispatches on screenState, then chapter, then sceneMode, and
 * many draw methods also advance timers, load images one per frame or switch scenes as a side
 * effect. Drawing the cursor runs updateCursor, which moves it by the held keys and sets
 * hoverIndex and pointerState from the current room's hotspot table; keyPressed later acts on
 * those values through one handler chain per chapter. Room changes set bgLeftName, bgRightName and
 * sceneId, drop the old images and switch to sceneMode 4, whose loading screen fetches the two
 * backgrounds over the following frames and then enters sceneId. At each chapter change a small
 * record with the chapter, choices and picked items is written to the record store and read back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The canvas itself is the Runnable given to the loop thread; smallFont, used unqualified in the
 * constructor, comes from the AppResources interface.
 */
public final class GameCanvas2 extends Canvas implements Runnable, AppResources {
	
	/**
	 * Per-slot positions indexed by lineIndex (0 to 2) when drawNumberPadScene places overlayImage
	 * (x from slotX) and overlayFrames (y from slotY). slotY is rewritten to 200, 60, 100 when the
	 * first window item was taken, and it is saved and loaded with the game.
	 */
	public int[] slotX = new int[]{34, 5, 72};  //图像显示的格子坐标
	public int[] slotY = new int[]{133,  0, 84};//图像显示的格子坐标
	public boolean keyReady;
	/**
	 * Eight progress flags cleared together by resetState. Single slots are set by the corridor,
	 * dark corridor, store, bathroom and kitchen handlers, and handleCorridor checks all of them
	 * at the door when no key is held.
	 */
	public boolean[] eventsDone = new boolean[8]; //事件完成标记
	/**
	 * One flag per fire in chapter 3, set in the living room, bathroom and kitchen handlers;
	 * checkFireResult opens the code scene only when all three are true, and each set flag also
	 * draws that room's flames 106 pixels lower.
	 */
	public boolean[] fireDone = new boolean[3];// 灭火完成标记
	/**
	 * -1 while the menu images load, 0 title menu, 1 in game, 2 music question, 3 and 4 the two
	 * info dialogs; paint and keyPressed both switch on it.
	 */
	public byte screenState= -1;			// 界面状态
	public boolean exitRequested;  // 请求退出
	/**
	 * Toggled by the back key in game; while true, paint draws the yes/no question (except in
	 * sceneMode 2, 7 and 9) and select also sets exitRequested.
	 */
	public boolean exitPrompt; 	         //询问退出
	/**
	 * Cleared by every enterScene call and set again by drawTitleScreen only after its intro
	 * timeline ends, so left and right cannot change the menu choice while the intro plays.
	 */
	public boolean canMove;           // 菜单是否可选择
	/**
	 * Set by the finished title screen and cleared when select confirms the exit question; select
	 * on the menu acts only while it is true.
	 */
	public boolean menuReady; //菜单可更新
	/**
	 * X offsets of the three personFrames in the burning-kitchen loop of drawKitchenDream4,
	 * indexed by selection (0 to 2).
	 */
	public int[] fireFrameX = new int[]{19, 3, 2};
	public Image microwaveImage;
	public Image fishTankImage;
	public Image extinguisherImage;
	public Image[] fireFrames;
	public boolean dialogShown;
	public boolean hasTalked;
	public boolean flagRoomSeen;
	/**
	 * Chapter 1 flags: index 0 is set when the dark corridor's hotspot 1 message is closed, index
	 * 1 when the store's hotspot 2 is used after that; both must be true before the dark
	 * corridor's hotspot 2 opens the number pad.
	 */
	public boolean[] noteRead = new boolean[2];
	/**
	 * Set when the chapter 1 dark-corridor hotspot 3 starts the phone call; it is saved, restored
	 * across chapters, and picks both the code-scene texts and the win or lose art in chapter 3.
	 */
	public boolean survived;
	public Image itemImage;
	public boolean foundItem;
	public Image lighterImage;
	/**
	 * -1 shows the story screen, 0 to 3 select the four drawDream methods and handler chains; it
	 * grows by one at each chapter end and is the first byte of the save record.
	 */
	public byte chapter; //	关卡
	public int animFrame; // 动画帧
	/**
	 * Menu option (0 to 5) on the title screen, but scenes reuse it as a frame index, a flashed
	 * digit, a sheet column offset and a bar width, so several scene changes reset it.
	 */
	public int selection; // 选择项
	/**
	 * Counts the flashing ticks in the memory scenes; drawFlickerScene reuses it as the vertical
	 * offset (0 or 160) into the ending sheet.
	 */
	public int inputIndex; 							//已显示的密码位数
    public Image overlayImage; 									//覆盖层贴图
    /**
     * Only showLayerD gets the initializer; A, B and C start false. The four are passed to
     * drawLayers as top, bottom, left and right arrow, and most scene draws set them every frame
     * before drawing.
     */
    public boolean showLayerA, showLayerB, showLayerC, showLayerD = true; //图层显示
	/**
	 * Line index into the call and window texts, and the slot index (0 to 2) in
	 * drawNumberPadScene; handlers reset it to 0 when entering or leaving those scenes.
	 */
	private int lineIndex;          // 对话行索引
	/**
	 * Digits dialled so far; handlePhoneDial appends one per select and compares the whole string
	 * with script.phoneNumber.
	 */
	public String enteredCode = "";
	/**
	 * Top-left corner of the key last pressed on the keypad; drawKeypadScene paints phoneImage
	 * there while hoverActive is true, and keyReleased clears hoverActive when select is let go.
	 */
	public int[] hoverPos = {0, 0};
	public boolean hoverActive;
	/**
	 * Number of text lines the subtitle box is scrolled up; drawTitleCard reuses it as the height
	 * in pixels of its top and bottom bars.
	 */
	public int scrollOffset;	
	
	public GameText script = new GameText(); //脚本类
	
	/**
	 * Digits flashed in a memory round; each tick appends one random digit until it holds 5 + 2 *
	 * chapter of them.
	 */
	public String sequence = "";  //随机数字序列
	/**
	 * Digits picked by the player in the current round; a round is judged when its length equals
	 * that of sequence.
	 */
	public String input = ""; 										// 当前输入
	/**
	 * Ten 15x14 hotspots in a row at y 14, x from 45 in steps of 15. Row i is both the digit value
	 * entered and the x where digitImages[i] is drawn, while the images themselves are drawn at y
	 * equal to a digit image's height.
	 */
	public int[][] digitPos = {  // 数字按键位置
			{45, 14, 15, 14},
			{60, 14, 15, 14},
			{75, 14, 15, 14},
			{90, 14, 15, 14},
			{105, 14, 15, 14},
			{120, 14, 15, 14},
			{135, 14, 15, 14},
			{150, 14, 15, 14},
			{165, 14, 15, 14},
			{180, 14, 15, 14}
	};
	/**
	 * Hotspot tables for findHotspot, each row {x, y, width, height}; a row's position in its
	 * table is the hoverIndex the handlers switch on. Rows at (214, 237), (0, 237) and (97, 294)
	 * sit where drawLayers draws the arrows.
	 */
	public int[][] livingRoomRects = {
			{198, 102, 42, 117},
			{81, 251, 30, 18},
			{79, 114, 55, 41},
			{105, 199, 84, 96}
	};
	/**
	 * Row 1 is also where drawFireScene draws the extinguisher image in chapter 3.
	 */
	public int[][] livingRoomRectsDream4 = {
			{198, 102, 42, 117},
			{165, 133, 32, 32},
			{97, 294, 45, 26}
	};
	public int[][] bedroomRects = {
			{214, 237, 26, 45},
			{60, 185, 24, 20},
			{0, 165, 48, 150},
			{70, 108, 45, 44},
			{105, 170, 73, 62}
	};
	/**
	 * Row 0 also places the left and top arrows in drawLayers.
	 */
	private int[][] bedroomRectsRight = {
			{0, 237, 26, 45},
			{50, 75, 81, 94},
			{195, 100, 46, 122},
	};
	public int[][] bathroomRects = {
			{214, 237, 26, 45},
			{150, 51, 90, 121},
			{89, 211, 152, 67}
	};
	private int[][] bathroomRectsRight = {
			{0, 237, 26, 45},
			{6, 20, 19, 37},
			{6, 118, 67, 130},
			{173, 26, 48, 194},
			{108, 86, 23, 18},
			{97, 294, 45, 26}
	};
	public int[][] corridorRectsDream1 = {
			{214, 237, 26, 45},
			{0, 237, 26, 45},
			{195, 64, 90, 141},
			{17, 60, 90, 141}
	};
	public int[][] corridorRectsRightDream1 = {
			{0, 237, 26, 45},
			{97, 294, 45, 26},
			{195, 64, 90, 141}
	};
	public int[][] corridorRects = {
			{214, 237, 26, 45},
			{0, 237, 26, 45},
			{195, 64, 90, 141},
			{17, 60, 90, 141},
			{97, 294, 45, 26}
	};
	/**
	 * Row 1 is the item hotspot; several handlers re-roll its x and y when entering this room, and
	 * drawDarkCorridor draws the chapter 2 item there, while chapter 1 uses the fixed (138, 225).
	 */
	public int[][] darkCorridorRects = {
			{0, 237, 26, 45},
			{138, 225, 13, 11},
			{97, 294, 45, 26},
			{160, 52, 62, 47}
	};
	public int[][] corridorRectsRight = {
			{0, 237, 26, 45},
			{97, 294, 45, 26},
			{0, 60, 123, 141},
			{214, 237, 26, 45},
	};
	/**
	 * Row 2 is the store item; handlers re-roll its position on entry except in chapter 1, which
	 * keeps (150, 238).
	 */
	public int[][] storeRects = {
			{0, 103, 47, 120},
			{166, 187, 66, 55},
			{150, 238, 13, 11},
			{97, 294, 45, 26}
	};
	public int[][] kitchenRectsRight = {
			{0, 237, 26, 45},
			{19,  135, 65, 40},
			{159, 171, 14, 14},
			{192, 103, 48, 111},
			{214, 237, 26, 45}
	};
	public int[][] kitchenRects = {
			{214, 237, 26, 45},
			{0, 155, 82, 67},
			{180, 160, 61, 78},
			{97, 83, 81, 156}
	};
	/**
	 * Border sheet read in 10-pixel cells: each draw clips one 10x10 screen cell and offsets the
	 * image so that cell shows tile pixels 0 to 9 for a left or top edge, 10 to 19 for a middle
	 * piece and 20 to 29 for a right or bottom edge.
	 */
	public Image wallTile;  //边框贴图
	/**
	 * Row of the hotspot under the cursor, set by findHotspot; 111 means none, and several
	 * handlers use case 111 for a select pressed over empty space.
	 */
	public int hoverIndex; //点击选择框选中
	private Image propImage; 			 //道具贴图
	/**
	 * True once slideIn has moved to the right-hand background; it chooses between the left and
	 * right hotspot tables and subtitle lists.
	 */
	private boolean viewingRight; //场景前景/背景切换
	private Image bgImageLeft;   //左背景贴图
	private Image bgImageRight; //右背景贴图
	private Image buffer; //缓冲贴图
	private Graphics bufferGraphics;  //缓冲画笔
	/**
	 * 240 shows bgImageLeft at x 0 and puts bgImageRight just off-screen; 0 shows bgImageRight.
	 * Transitions reuse it as the width of the closing bars, which meet once it passes 120.
	 */
	public int slideOffset = 240;  // 场景切换动画偏移
	/**
	 * Scene within a chapter: 0 title card, 1 bedroom, 2 keypad, 4 loading, 5 corridor, 6 living
	 * room, 7 window choice, 8 number pad, 9 call, 10 ending, 11 store, 12 dark corridor, 13
	 * bathroom, 14 kitchen, 15 still background, 16 code, 17 and 18 endings; each drawDream switch
	 * handles only some of them.
	 */
	public byte sceneMode = 0;       // 场景状态
	public Image[] mouseFrames = new Image[2];
	/**
	 * Index into mouseFrames and hover flag: findHotspot sets 1 over a hotspot and 0 elsewhere,
	 * and updateLoadScene resets it to 0 on entering a scene.
	 */
	public byte pointerState = 0;    //指示器状态
	/**
	 * The cursor starts at the screen centre and moves cursorSpeed pixels per frame; with speed 4
	 * from 120 and 160 it stays on multiples of 4, so the checks in updateCursor keep it within
	 * 0..240 and 0..320.
	 */
	public int cursorX = 120;
	public int cursorY = 160;
	public int cursorSpeed = 4;
	public MyMIDlet midlet;  				  //主MIDlet引用,用于退出
	/**
	 * Held state per key: 0 select, 1 back, 2 left, 3 right, 4 up, 5 down; keyPressed sets and
	 * keyReleased clears them, and updateCursor reads 2 to 5 every frame.
	 */
	public boolean[] keyHeld;  // 按键状态
	public Image[] personFrames = new Image[3]; //角色帧贴图
	public Image[]  overlayFrames = new Image[3];
	/**
	 * Random frame hold in milliseconds for the idle and flame loops; each draw that advances a
	 * frame picks a new value below its limit.
	 */
	public int nextFrameDelay; //帧动画延迟
	/**
	 * Shared timestamp for most timed animations. Callers set it to 0 to restart a sequence: the
	 * next draw sees an elapsed time far beyond the animation's length, takes its reset branch and
	 * stores the current time.
	 */
	public long lastTickTime; //计时
	/**
	 * Second timestamp, used by the chapter 3 code scene, the flicker ending and the burning
	 * kitchen, so their timing does not disturb lastTickTime.
	 */
	public long sceneTimer;  //场景计时器
	public Random random = new Random(); //随机数生成器
	public boolean phoneDone; //电话完成
	public boolean callMade; //拨打电话
	public boolean actionPending = true; //事件触发
	public boolean hasKey; //是否获得钥匙
	public boolean hasZippo;
	public boolean boyNotified;
	public Image phoneImage;   //电话贴图
	/**
	 * Chooses the loading sequence in updateLoadScene: true gives four icons and loading after 1.5
	 * s, false three icons and loading after 1 s; entering the store flips it.
	 */
	public boolean storeOpen = true;
	/**
	 * sceneMode that updateLoadScene switches to once both backgrounds are loaded.
	 */
	public byte sceneId; //场景索引
	/**
	 * Image resource names loaded into bgImageLeft and bgImageRight during the loading scene.
	 */
	public String bgLeftName, bgRightName; //背景片名称
	/**
	 * Two frames reused per scene: the two window states in drawWindows, the frames of the number
	 * pad scenes, and the chapter's ending art that drawChapterTransition draws.
	 */
	public Image[] dialogFrames = new Image[2];
	/**
	 * Ten digit images in chapters 0, 1 and 3; loadAssets gives chapter 2 an array of two empty
	 * slots, and drawDream3 has no scene that draws digits.
	 */
	public Image[] digitImages; 
	public boolean seenFirstItem; //首次发现物品
	public boolean fireStarted; //启动火焰
	public long fireStartTime; //火焰开始时间
	public boolean fireSpread; //火焰蔓延
	/**
	 * State of the two corridor windows, flipped by selecting them; drawWindows shows
	 * dialogFrames[0] for true and [1] for false. Saved with the game.
	 */
	public boolean[] choiceFlags = {true, true}; //选择标记
	/**
	 * Which window item was taken: index 0 after the choice made from hotspot 2, index 1 from
	 * hotspot 3. Either one blocks the other and picks the item frames of the number pad scenes;
	 * both are saved.
	 */
	public boolean[] gotItems = new boolean[2]; //拿取物品
	/**
	 * Index into the corridor text list shown in the subtitle; in the ending scene it counts the
	 * lines already shown.
	 */
	public int dialogLine; //逐行显示对话
	/**
	 * Two-step confirmation flag of the window choice: true while the yes/no labels are shown.
	 */
	public boolean waitingPress;
	public boolean extinguished;
	public Image menuImage;         //菜单主贴图
	public Image menuTitle;           //标题图片
	public Image wheelImage;         //菜单选项贴图
    public Image[] windowFrames = new Image[2];
	public Image arrowImage;      //箭头贴图
	public Image[] labelImages = new Image[5];  //标签贴图
	public Image[] eyeImages = new Image[2];  //眼睛贴图
	public Image[] crossImages = new Image[2];
	public Image cornerImage;  //角落贴图
	public long frameStart;  //帧开始时间
	/**
	 * Four loading icons, named "m0" to "m3", shown in turn by updateLoadScene.
	 */
	private Image[]  loadingIcons = new Image[4];   //加载动画图标
	/**
	 * Lines broken off by the latest drawWrappedText call, one fewer than the lines drawn; the
	 * scroll keys and the down arrow compare scrollOffset against it.
	 */
	public int lineCount;    //行数
	public Player midiPlayer; //MIDI 播放器
	
	
	
	
	//创建画布与线程
	public GameCanvas2(MyMIDlet midlet) {
		this.midlet = midlet;    //注入主MIDlet引用
		setFullScreenMode(true);
		// All drawing goes into this buffer, which paint copies to the screen with one drawImage.
		buffer = Image.createImage(240, 320);   //创建缓冲
		bufferGraphics = buffer.getGraphics();
		//设置字体
		bufferGraphics.setFont(smallFont);
		keyHeld = new boolean[6];    //对应6个按键
		// Starting hold for the first idle frame, 0 to 299 ms; Math.abs turns a negative remainder
		// positive.
		nextFrameDelay = Math.abs(this.random.nextInt() % 300);
		// No method in this class clears arrowImage or cornerImage, so they stay loaded for the
		// whole run.
		this.arrowImage = MyMIDlet.loadImage("xjt");
		this.cornerImage = MyMIDlet.loadImage("fh");
		// Started last, so the loop's first paint finds the buffer, its Graphics and keyHeld
		// already set.
		new Thread(this).start();   //启动主循环
	}
	
	
	
	//内存释放
	public final void releaseImages() {
		// Drops every menu image once a game starts; enterScene loads them again, one per frame,
		// when the player returns to the menu.
		this.menuImage = null;
		this.menuTitle = null;
		this.wheelImage = null;
		this.windowFrames[0] = null;
		this.windowFrames[1] = null;
		this.eyeImages[0] = null;
		this.eyeImages[1] = null;
		this.crossImages[0] = null;
		this.crossImages[1] = null;
		this.labelImages[0] = null;
		this.labelImages[1] = null;
		this.labelImages[2] = null;
		this.labelImages[3] = null;
		this.labelImages[4] = null;
	}
	
	
	
	//状态进入：每次调用加载一张菜单贴图，全部加载完成后切换状态
	private void enterScene(final byte state, final boolean loading) {
		// Loads at most one menu image per call, in a fixed order, and only when all fourteen are
		// present switches screenState to state; paint calls it once per frame, so loading is
		// spread over fourteen frames plus the one that switches. The loading branch is the first
		// start; the other branch is the return from a game, which also resets the menu choice and
		// frees the chapter images through resetAssets.
		this.canMove = false;
		if (loading) {
			if (this.menuImage == null) {
				this.menuImage = MyMIDlet.loadImage("menu");
			} else if (this.menuTitle == null) {
				this.menuTitle = MyMIDlet.loadImage("m_jt");
			} else if (this.windowFrames[0] == null) {
				this.windowFrames[0] = MyMIDlet.loadImage("w01");
			} else if (this.windowFrames[1] == null) {
				this.windowFrames[1] = MyMIDlet.loadImage("w02");
			} else if (this.wheelImage == null) {
				this.wheelImage = MyMIDlet.loadImage("wz");
			} else if (this.eyeImages[0] == null) {
				this.eyeImages[0] = MyMIDlet.loadImage("eye1");
			} else if (this.eyeImages[1] == null) {
				this.eyeImages[1] = MyMIDlet.loadImage("eye2");
			} else if (this.crossImages[0] == null) {
				this.crossImages[0] = MyMIDlet.loadImage("xmx");
			} else if (this.crossImages[1] == null) {
				this.crossImages[1] = MyMIDlet.loadImage("xmd");
			} else if (this.labelImages[0] == null) {
				this.labelImages[0] = MyMIDlet.loadImage("l0");
			} else if (this.labelImages[1] == null) {
				this.labelImages[1] = MyMIDlet.loadImage("l1");
			} else if (this.labelImages[2] == null) {
				this.labelImages[2] = MyMIDlet.loadImage("l2");
			} else if (this.labelImages[3] == null) {
				this.labelImages[3] = MyMIDlet.loadImage("l3");
			} else if (this.labelImages[4] == null) {
				this.labelImages[4] = MyMIDlet.loadImage("l4");
			} else {
				this.screenState = state;
				this.keyHeld[1] = false;
				this.exitRequested = false;
			}
		} else if (this.menuImage == null) {
			this.menuImage = MyMIDlet.loadImage("menu");
		} else if (this.menuTitle == null) {
			this.menuTitle = MyMIDlet.loadImage("m_jt");
		} else if (this.windowFrames[0] == null) {
			this.windowFrames[0] = MyMIDlet.loadImage("w01");
		} else if (this.windowFrames[1] == null) {
			this.windowFrames[1] = MyMIDlet.loadImage("w02");
		} else if (this.wheelImage == null) {
			this.wheelImage = MyMIDlet.loadImage("wz");
		} else if (this.eyeImages[0] == null) {
			this.eyeImages[0] = MyMIDlet.loadImage("eye1");
		} else if (this.eyeImages[1] == null) {
			this.eyeImages[1] = MyMIDlet.loadImage("eye2");
		} else if (this.crossImages[0] == null) {
			this.crossImages[0] = MyMIDlet.loadImage("xmx");
		} else if (this.crossImages[1] == null) {
			this.crossImages[1] = MyMIDlet.loadImage("xmd");
		} else if (this.labelImages[0] == null) {
			this.labelImages[0] = MyMIDlet.loadImage("l0");
		} else if (this.labelImages[1] == null) {
			this.labelImages[1] = MyMIDlet.loadImage("l1");
		} else if (this.labelImages[2] == null) {
			this.labelImages[2] = MyMIDlet.loadImage("l2");
		} else if (this.labelImages[3] == null) {
			this.labelImages[3] = MyMIDlet.loadImage("l3");
		} else if (this.labelImages[4] == null) {
			this.labelImages[4] = MyMIDlet.loadImage("l4");
		} else {
			this.screenState = state;
			// The menu choice starts at the first entry again, and resetAssets frees the images of
			// the chapter that was left.
			this.selection = 0;
			this.resetAssets();
		}
	}
	
	
	
	//检查是否全部完成
	private static boolean allTrue(final boolean[] flags) {
		// Returns false at the first false entry; an empty array gives true.
		for (int i = 0; i < flags.length; ++i) {
			if (!flags[i]) {
				return false;
			}
		}
		return true;
	}
	
	
	
	//主绘图渲染
	public final void paint(final Graphics graphics) {
		// Draw methods change the clip and colour, so each frame starts again from a black buffer
		// with the full clip.
		this.bufferGraphics.setFont(AppResources.smallFont);
		this.bufferGraphics.setColor(0);
		this.bufferGraphics.setClip(0, 0, 240, 320);
		this.bufferGraphics.fillRect(0, 0, 240, 320);
		switch (this.screenState) {
		case -1:   //初始化（等待加载完成）->进入主菜单
			// Screen -1 keeps calling enterScene until all menu images exist, and then the title
			// menu appears.
			enterScene((byte) 0, true);
			break;
		case 0: //主菜单显示
			drawTitleScreen(this.bufferGraphics);
			break;
		case 1:   //游戏进行（根据关卡切换）
			switch (chapter) {
			case -1:
				drawStoryScreen(this.bufferGraphics);
				break;
			case 0:
				drawDream1(bufferGraphics);
				break;
			case 1:
				drawDream2(bufferGraphics);
				break;
			case 2:
				drawDream3(bufferGraphics);
				break;
			case 3:
				drawDream4(bufferGraphics);
				break;
			default:
				break;
			}
			// The corner image is hidden while a message is pending or the exit question is up.
			if (!exitPrompt && !actionPending) {
				bufferGraphics.drawImage(cornerImage,  240 - cornerImage.getWidth(), 320 -  cornerImage.getHeight(), 0);
			}
			// The exit question is not drawn in the keypad, window and call scenes, where
			// keyPressed handles the back key differently.
			if (sceneMode != 2 && sceneMode!= 7 && exitPrompt && sceneMode != 9) {
				drawExitPrompt();
				// After the player confirms, enterScene runs every frame until the menu images are
				// back, then the title screen returns.
				if (exitRequested) {
					this.enterScene((byte) 0, false);
				}
			}
			break;
		case 2: //音乐开关
			drawTextDialog(this.bufferGraphics,  "是否开启音乐","是", "否");
			break;
		case 3: //关于
			drawTextDialog(this.bufferGraphics,  "示例工坊，以游会友：ｗａｐ．ｓｔｕｄｉｏ．ｅｘａｍｐｌｅ", "", "返回");
			break;
		case 4: //客服电话
			drawTextDialog(this.bufferGraphics, "客服电话:010-"+script.phoneNumber,"", "返回");
			break;
		default:
			break;
		}
		// The finished frame reaches the screen in one copy; a collection is requested every frame
		// so images dropped during it can be freed.
		graphics.drawImage(this.buffer, 0, 0, 0);
		System.gc();
	}
	
	
	
	//是否退出
	private void drawExitPrompt() {
		// Draws the bottom panel, the yes and no labels and the question, centred and placed two
		// font lines plus 10 px above the bottom; with a 16 px font it starts at y 278.
		Font f = Font.getDefaultFont();
		int w = f.stringWidth("是否退出");
		int h = f.getHeight() * 2;
		drawFloor(this.bufferGraphics);
		drawYesNo(this.bufferGraphics);
		this.bufferGraphics.drawString("是否退出", (240 - w) / 2, 320 - (h + 10),0);
	}
	
	
	
	/**
	 * Fills the screen with the panel colour, frames it with wallTile cells and draws the title
	 * and the wrapped story text starting three lines down. The four corners come first; the loops
	 * fill columns 1 to 22 along top and bottom and rows 1 to 30 down both sides.
	 */
	private void drawStoryScreen(final Graphics graphics) {
		Font f = Font.getDefaultFont();
		int h = f.getHeight();
		int w = f.stringWidth("背景故事");
		graphics.setColor(2827034);
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setClip(0, 0, 10, 10);
		graphics.drawImage(this.wallTile, 0, 0, 0);
		graphics.setClip(230, 0, 10, 10);
		graphics.drawImage(this.wallTile, 210,0,0);
		graphics.setClip(0, 310, 10, 10);
		graphics.drawImage(this.wallTile, 0, 290, 0);
		graphics.setClip(230, 310, 10, 10);
		graphics.drawImage(this.wallTile, 210, 290, 0);
		// Each edge cell shows the middle 10 px of the tile, because the image is drawn 10 px
		// before the cell, giving a continuous edge between the corners.
		for (int col = 1; col < 23; ++col) {
			graphics.setClip(col * 10, 0, 10, 10);
			graphics.drawImage(this.wallTile, col *10 -10, 0, 0);
			graphics.setClip(col * 10, 310, 10, 10);
			graphics.drawImage(this.wallTile, col *10 -10, 290, 0);
		}
		for (int row = 1; row < 31; ++row) {
			graphics.setClip(0, row * 10, 10, 10);
			graphics.drawImage(this.wallTile, 0, row * 10-10, 0);
			graphics.setClip(230, row * 10, 10, 10);
			graphics.drawImage(this.wallTile, 210, row * 10-10, 0);
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(16777215);
		graphics.drawString("背景故事", (240-w)/2, 20, 0);
		drawWrappedText(graphics, "恐惧源于心。无论是不堪回首的痛苦回忆，或者是难以克服的心理弱点，"
				+ "一旦这些阴影被某种外界事物激发而浮现出来时，我们所面临的，就是自己的心魔。"
				, 220, 10, h * 3, h);
		graphics.setClip(0, 0, 240, 320);
	}
	
	
	
	/**
	 * 重置
	 * */
	public final void resetState() {
		// Clears per-chapter progress and scene position but not chapter or slotY. Callers that
		// change chapter save first and call loadGame after this, so chapter, choiceFlags,
		// gotItems and survived come back from the record after the wipe.
		this.actionPending = true;
		this.phoneDone = false;
		this.choiceFlags[0] = false;
		this.choiceFlags[1] = false;
		this.hasZippo = false;
		this.noteRead[0] = false;
		this.noteRead[1] = false;
		this.dialogShown = false;
		this.boyNotified = false;
		this.fireSpread = false;
		this.storeOpen = true;
		this.hasTalked = false;
		this.callMade = false;
		this.fireDone[0] = false;
		this.fireDone[1] = false;
		this.fireDone[2] = false;
		this.flagRoomSeen = false;
		this.keyReady = false;
		this.survived = false;
		this.gotItems[0] = false;
		this.gotItems[1] = false;
		this.viewingRight = false;
		this.foundItem = false;
		for (int j= 0; j < this.eventsDone.length; j++) {
			this.eventsDone[j] = false;
		}
		this.exitRequested = false;
		this.exitPrompt = false;
		this.hasKey = false;
		this.extinguished = false;
		this.waitingPress = false;
		this.seenFirstItem = false;
		this.fireStarted = false;
		this.animFrame = 0;
		this.selection = 0;
		this.inputIndex = 0;
		this.slideOffset = 240;
		this.hoverIndex = 0;
		// A zero delay lets the first idle frame change at once and pick a fresh random hold.
		this.nextFrameDelay = 0;
		this.scrollOffset = 0;
		this.lineIndex = 0;
		this.lineCount = 0;
		this.dialogLine = 0;
		this.sceneMode = 0;
	}
	
	
	
	/**
	 * Draws a message inside the fixed box (48, 132, 162x133) over bgImageLeft, with the two
	 * option labels below it at each side. scrollOffset is forced to 0, so long texts are cut by
	 * the box rather than scrolled.
	 */
	private void drawTextDialog(final Graphics graphics, final String message, final String leftOption, final String rightOption ) {
		graphics.drawImage(this.bgImageLeft, 0, 0, 0);
		this.scrollOffset = 0;
		graphics.setColor(10815239);
		final Font f = Font.getDefaultFont();
		int h = f.getHeight();
		final int width = f.stringWidth(rightOption);
		graphics.setClip(48, 132, 162, 133);
		// The music question is one centred line; the other dialogs wrap their text to the box
		// width, which also updates lineCount.
		if (this.screenState == 2) {
			graphics.drawString(message, (240 - f.stringWidth(message)) / 2, 132, 0);
		} else {
			drawWrappedText(graphics, message, 162, 48, 132 - this.scrollOffset * h, h);
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.drawString(leftOption, 48, 265 - h, 0);
		graphics.drawString(rightOption, 210 - width, 265 - h, 0);
	}
	
	
	
	private void drawTitleScreen(final Graphics graphics) {
		// wheelImage holds six option strips stacked vertically; n is one strip's height.
		int w = this.wheelImage.getWidth();
		int n = this.wheelImage.getHeight() / 6;
		int w2 = this.menuTitle.getWidth();
		int h2 = this.menuTitle.getHeight();
		graphics.drawImage(this.menuImage, 0, 0,  0);
		// Intro timeline from lastTickTime: windowFrames[1] steps left along y 228 during the
		// first second, windowFrames[0] appears from 1 s, label frames 0 to 3 replace each other
		// from 2 s, and from 3.4 s the menu is live. The initial lastTickTime of 0 lands in the
		// reset branch on the first frame, which starts the timeline.
		if (System.currentTimeMillis() - this.lastTickTime >600000L) {
			//片头播完后其贴图已释放，闲置十分钟后从最后一帧继续，不再重播
			this.lastTickTime = System.currentTimeMillis() - (this.windowFrames[1] == null ? 3400L : 0L);
		} else if (System.currentTimeMillis() - this.lastTickTime < 200) {
			graphics.drawImage(this.windowFrames[1], 175, 228, 0);
		} else if (System.currentTimeMillis() - this.lastTickTime < 400) {
			graphics.drawImage(this.windowFrames[1], 149, 228, 0);
		}else if (System.currentTimeMillis() - this.lastTickTime < 600) {
			graphics.drawImage(this.windowFrames[1], 129, 228, 0);
		}else if (System.currentTimeMillis() - this.lastTickTime < 800) {
			graphics.drawImage(this.windowFrames[1], 77, 228, 0);
		}else if (System.currentTimeMillis() - this.lastTickTime < 1000) {
			graphics.drawImage(this.windowFrames[1], 15, 228, 0);
		}else if (System.currentTimeMillis() - this.lastTickTime < 2000) {
			graphics.drawImage(this.windowFrames[0], 92, 43, 0);
			// Released here; enterScene loads it again before the next visit to the menu.
			this.windowFrames[1] = null;
		}else if (System.currentTimeMillis() - this.lastTickTime < 2400) {
			graphics.drawImage(this.windowFrames[0], 92, 43, 0);
			graphics.drawImage(this.labelImages[0], 78, 27, 0);
		}else if (System.currentTimeMillis() - this.lastTickTime < 2800) {
			graphics.drawImage(this.windowFrames[0], 92, 43, 0);
			graphics.drawImage(this.labelImages[1], 70, 22, 0);
		}else if (System.currentTimeMillis() - this.lastTickTime < 3200) {
			graphics.drawImage(this.windowFrames[0], 92, 43, 0);
			graphics.drawImage(this.labelImages[2], 62, 17, 0);
		}else if (System.currentTimeMillis() - this.lastTickTime < 3400) {
			graphics.drawImage(this.windowFrames[0], 92, 43, 0);
			graphics.drawImage(this.labelImages[3], 38,  6, 0);
			graphics.drawImage(this.crossImages[0], 154,  7, 0);
		}else {
			// Steady state from 3.4 s: menu input is enabled and the first four label frames are
			// released again on each frame.
			this.canMove = true;
			graphics.drawImage(this.windowFrames[0], 92, 43, 0);
			graphics.drawImage(this.labelImages[4], 61, 18, 0);
			// The eyes stay open during even seconds; during odd seconds they switch every 400 ms
			// between the two images.
			if ( (System.currentTimeMillis() - this.lastTickTime) / 1000L % 2L == 0L) {
				graphics.drawImage(this.eyeImages[0], 69, 38, 0);
			}else if ((System.currentTimeMillis() - this.lastTickTime) / 400L % 2L == 0L) {
				graphics.drawImage(this.eyeImages[0], 69, 38, 0);
			}else{
				graphics.drawImage(this.eyeImages[1], 69, 38, 0);
			}		
			graphics.drawImage(this.crossImages[1], 154, 7, 0);
			graphics.setClip(0, 299, w2, h2);
			graphics.drawImage(this.menuTitle, 0, 299, 0);
			// Only one strip shows through the clip: drawing the image selection * n higher brings
			// that strip into the window at y 301. With a strip height of 20 and selection 2 the
			// image goes to y 261 and rows 40 to 59 show.
			graphics.setClip(6, 301, w, n);
			graphics.drawImage(this.wheelImage, 6, 301 - this.selection * n, 0);
			this.menuReady = true;
			this.exitPrompt = false;
			this.exitRequested = false;
			this.labelImages[3] = null;
			this.labelImages[2] = null;
			this.labelImages[1] = null;
			this.labelImages[0] = null;
		}		
	}

	
	
	private void drawDream4(final Graphics graphics) {
		// Draws chapter 3: sceneMode picks the scene, and the three fire rooms add a flame loop
		// whose base drops from 320 to 426 once that room's fireDone flag is set.
		switch (this.sceneMode) {
		case 0:
			drawTitleCard(graphics);
			break;
		case 1:
			drawBedroom(graphics, script.bedroomLinesDream4, script.bedroomRightLinesDream4);
			break;
		case 4:
			drawBlackFade(graphics);
			break;
		case 5:
			this.showLayerD = true;
			this.showLayerC = true;
			this.showLayerA = false;
			this.showLayerB = true;
			drawLineDialog(graphics, script.corridorLinesDream4);
			System.out.println("Mycanvas:Dream4");
			break;
		case 6:
			drawFireScene(graphics);
			if (fireDone[0]) {
				drawFlameAnimation(graphics, 426);
			}else {
				drawFlameAnimation(graphics, 320);
			}
			break;
		case 11:
			drawMirrorScene(graphics);
			break;
		case 12:
			System.out.println("跳过Dream4");
			drawDarkCorridorDream4(graphics);
			break;
		case 13:
			drawBathroom(graphics, script.bathroomLines, script.bathroomRightLines);
			if(fireDone[1]) {
				drawFlameAnimation(graphics, 426);
			}else {
				drawFlameAnimation(graphics, 320);
			}
			break;
		case 14:
			drawKitchenDream4(graphics, script.kitchenLinesDream4);
			if (fireDone[2]) {
				drawFlameAnimation(graphics, 426);
			}else {
				drawFlameAnimation(graphics, 320);
			}
			break;
		case 15:
			drawPlainBackground(graphics);
			break;
		case 16:
			drawPasswordScene(graphics);
			break;
		case 17:
			drawBadEnding(graphics);
			break;
		case 18:
			drawFlickerScene(graphics);
			break;
		default:
			break;
		}
	}
	

	
	/**
	 * Shows one 120x160 quarter of bgImageRight in the centre window, with selection and
	 * inputIndex as the sheet offsets. From sceneTimer the offsets are (0, 0) for 5 s, then (120,
	 * 0), (0, 160) and (120, 160) for 5 s each, and after 20 s the last quarter stays; the caller
	 * sets sceneTimer to 0, so the first frame restarts the clock.
	 */
	private void drawFlickerScene(final Graphics graphics) {
		graphics.setClip(60, 80, 120, 160);
		graphics.drawImage(this.bgImageRight, 60 - this.selection, 80 - this.inputIndex, 0);
		if (System.currentTimeMillis() - this.sceneTimer > 600000L) {
			this.sceneTimer = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - this.sceneTimer < 5000L) {
		}else if (System.currentTimeMillis() - this.sceneTimer < 10000L) {
			this.selection = 120;
		}else if (System.currentTimeMillis() - this.sceneTimer < 15000L) {
			this.selection = 0;
			this.inputIndex = 160;
		}else if (System.currentTimeMillis() - this.sceneTimer < 20000L) {
			this.selection = 120;
		}
	}

	
	
	/**
	 * The first text appears when all three fires were put out but survived is false; every other
	 * case shows the unextinguished-fire text.
	 */
	private void drawBadEnding(final Graphics graphics) {
		graphics.drawImage(this.bgImageRight, 0, 0, 0);
		drawFloor(graphics);
		if (!this.survived && allTrue(this.fireDone)) {
			drawSubtitle(graphics, "你被镜子的碎玻璃刺中要害，但是没有被别人发现，最后流血过多而死！");
		} else {
			drawSubtitle(graphics, "大火没有扑灭");
		}
	}
	
	
	
	/**
	 * Still background only; select here runs checkFireResult.
	 */
	private void drawPlainBackground(final Graphics graphics) {
		graphics.drawImage(this.bgImageLeft, 0, 0, 0);
	}
	
	
	
	/**
	 * Draws chapter 2 with the same scene numbering as drawDream4, without flame overlays or
	 * endings.
	 */
	private void drawDream3(final Graphics graphics) {
		switch (this.sceneMode) {
		case 0:
			drawTitleCard(graphics);
			break;
		case 1:
			drawBedroom(graphics, script.bedroomLinesDream3, script.bedroomRightLinesDream3);
			break;
		case 4:
			drawBlackFade(graphics);
			break;
		case 5:
			this.showLayerD = true;
			this.showLayerC = true;
			this.showLayerA = false;
			this.showLayerB = true;
			drawLineDialog(graphics, script.corridorLinesDream3);
			System.out.println("Mycanvas:Dream3");
			break;
		case 6:
			drawFireScene(graphics);
			break;
		case 11:
			drawRoomScene(graphics);
			break;
		case 12: //跳过dream3
			System.out.println("跳过Dream3");
			drawDarkCorridor(graphics);
			break;
		case 13: 
			drawBathroom(graphics, script.bathroomLines, script.bathroomRightLines);
			break;
		case 14:
			drawKitchenDream3(graphics, script.kitchenLinesDream3);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Draws the room entered as sceneMode 6 in chapters 2 and 3 over bgImageRight, with only the
	 * bottom arrow. In chapter 2 a pending message turns into the chapter's end: bars close from
	 * both sides by 1 px every 100 ms, and once they pass 120 the chapter advances like in
	 * drawChapterTransition.
	 */
	private void drawFireScene(final Graphics graphics) {
		this.showLayerD = false;
		this.showLayerC = false;
		this.showLayerA = false;
		this.showLayerB = true;
		graphics.drawImage(this.bgImageRight, 0, 0, 0);
		graphics.drawImage(this.overlayImage, 171, 225, 0);
		if (this.chapter == 3) {
			graphics.drawImage(this.extinguisherImage, this.livingRoomRectsDream4[1][0], this.livingRoomRectsDream4[1][1], 0);
		}
		drawLayers(graphics, this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD);
		if (this.actionPending) {
			if (this.chapter != 2) {
				drawFloor(graphics);
				drawSubtitle(graphics, "一个灭火器");
			} else {
				graphics.drawImage(this.bgImageLeft, 0, 0, 0);
				drawFloor(graphics);
				drawSubtitle(graphics, "“天啊！这是谁？！喂！喂！醒醒！！”“啊..啊！！！这是我的孩子？！对！！这是我的孩子！！！珍妮！！醒醒！！你怎么了！？是谁把你弄成这样的！珍妮！！！！”“天啊！！！我要报警，对，叫救护车！！厄厄啊啊啊！！！…我的头..又…”");
				graphics.setColor(2827034);
				// slideOffset is 0 on arrival from the loading scene, so the bars need about 12 s
				// to pass 120.
				graphics.fillRect(0, 0, this.slideOffset, 320);
				graphics.fillRect(240 - this.slideOffset, 0, this.slideOffset, 320);
				if (System.currentTimeMillis() - this.lastTickTime > 600000L) {
					this.lastTickTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - this.lastTickTime > 100L) {
					++this.slideOffset;
					this.lastTickTime = System.currentTimeMillis();
				}
				if (this.slideOffset > 120) {
					++this.chapter;
					this.overlayFrames[0] = null;
					this.overlayFrames[1] = null;
					this.overlayFrames[2] = null;
					this.sequence = "";
					this.input = "";
					// Order matters: saveGame stores the new chapter, loadAssets loads its images,
					// resetState wipes progress and loadGame restores the saved fields that were
					// wiped.
					this.saveGame();
					this.loadAssets();
					this.resetState();
					this.loadGame();
					this.sceneMode = 0;
				}
			}
		} else {
			drawCursorSprite(graphics, this.pointerState);
		}
	}
	
	
	
	/**
	 * Cycles personFrames 0, 1, 2 at the bottom-left corner, holding each for a random 0 to 199
	 * ms. The 60000000 ms threshold only catches a timer set to 0, which restarts the cycle
	 * without drawing on that frame.
	 */
	private void drawFrameAnimation(final Graphics graphics) {
		if (System.currentTimeMillis() - this.lastTickTime > 60000000L) {
			this.lastTickTime = System.currentTimeMillis();
			this.nextFrameDelay = Math.abs(this.random.nextInt() % 200);
		}else if (System.currentTimeMillis() - this.lastTickTime < this.nextFrameDelay) {
			graphics.drawImage(this.personFrames[this.animFrame], 0, 320 - this.personFrames[0].getHeight(), 0);
		} else {
			graphics.drawImage(this.personFrames[this.animFrame], 0, 320 - this.personFrames[0].getHeight(), 0);
			++this.animFrame;
			this.lastTickTime = System.currentTimeMillis();
			this.nextFrameDelay = Math.abs(this.random.nextInt() % 200);
			if (this.animFrame > 2) {
				this.animFrame = 0;
			}
		}
	}
	
	
	
	/**
	 * Same three-frame cycle with fireFrames, bottom-aligned to y n: 320 puts the flames on the
	 * bottom edge, 426 lowers them by 106 pixels. It shares animFrame and lastTickTime with the
	 * other loops.
	 */
	private void drawFlameAnimation(final Graphics graphics , final int n) {
		if (System.currentTimeMillis() - this.lastTickTime > 60000000L) {
			this.lastTickTime = System.currentTimeMillis();
			this.nextFrameDelay = Math.abs(this.random.nextInt() % 200);
		} else if (System.currentTimeMillis() - this.lastTickTime < this.nextFrameDelay) {
			graphics.drawImage(this.fireFrames[this.animFrame], 0, n - this.fireFrames[0].getHeight(), 0);
		} else {
			graphics.drawImage(this.fireFrames[this.animFrame], 0, n - this.fireFrames[0].getHeight(), 0);
			++this.animFrame;
			this.lastTickTime = System.currentTimeMillis();
			this.nextFrameDelay = Math.abs(this.random.nextInt() % 200);
			if (this.animFrame > 2) {
				this.animFrame = 0;
			}
		}
	}
	
	
	
	/**
	 * Draws the chapter 3 kitchen. Once fireDone[2] is set, the microwave image moves with
	 * slideOffset and personFrames cycle every 100 ms at the fireFrameX offsets, and actionPending
	 * is forced false so only the cursor shows.
	 */
	private void drawKitchenDream4(final Graphics graphics, final String[] list) {
		if (!this.viewingRight) {
			this.showLayerD = true;
			this.showLayerC = false;
			this.showLayerA = false;
			this.showLayerB = false;
		} else {
			this.showLayerD = true;
			this.showLayerC = true;
			this.showLayerA = false;
			this.showLayerB = false;
		}
		this.drawBackgrounds(graphics, this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD);
		if (this.fireDone[2] && this.chapter == 3) {
			graphics.drawImage(this.microwaveImage, 20 - this.slideOffset, 45, 0);
			graphics.drawImage(this.personFrames[this.selection], this.fireFrameX[this.selection], 0, 0);
			if (System.currentTimeMillis() - this.sceneTimer > 100L) {
				++this.selection;
				this.sceneTimer = System.currentTimeMillis();
				if (this.selection > 2) {
					this.selection = 0;
				}
			}
			this.actionPending = false;
		}
		if (this.actionPending) {
			// Messages exist only on the right side: hotspot 1 picks its line by hasTalked until
			// this fire is out, hotspot 2 always shows list[0].
			if (this.pointerState == 1 && this.viewingRight) {
				drawFloor(graphics);
				switch (this.hoverIndex) {
				case 1:
					if (!this.fireDone[2]) {
						if (this.hasTalked) {
							drawSubtitle(graphics, list[1]);
						} else {
							drawSubtitle(graphics, list[2]);
						}
						return;
					}
					return;
				case 2:
					drawSubtitle(graphics, list[0]);
					break;
				}
			}
		} else {
			drawCursorSprite(graphics, this.pointerState);
		}
	}
	
	
	
	/**
	 * Draws the chapter 2 kitchen; after dialogShown is set the personFrames loop runs in the
	 * corner. Subtitles depend on side and hoverIndex, and on the left hotspots 2 and 3 share
	 * list[0].
	 */
	private void drawKitchenDream3(final Graphics graphics, final String[] list) {
		if (!this.viewingRight) {
			this.showLayerD = true;
			this.showLayerC = false;
			this.showLayerA = false;
			this.showLayerB = false;
		} else {
			this.showLayerD = false;
			this.showLayerC = true;
			this.showLayerA = false;
			this.showLayerB = false;
		}
		this.drawBackgrounds(graphics, this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD);
		if (this.dialogShown) {
			this.drawFrameAnimation(graphics);
		}
		if (this.actionPending) {
			if (this.pointerState == 1) {
				if (!this.viewingRight) {
					drawFloor(graphics);
					switch (this.hoverIndex) {
					case 1:
						drawSubtitle(graphics, list[2]);
						return;
					case 2:
					case 3:
						drawSubtitle(graphics, list[0]);
						break;
					}
					return;
				}
				drawFloor(graphics);
				switch (this.hoverIndex) {
				case 1:
					drawSubtitle(graphics, "一个微波炉");
					return;
				case 2:
					drawSubtitle(graphics, "一个插座");
					return;
				case 3:
					drawSubtitle(graphics, list[1]);
					break;
				}
				return;
			}
		} else {
			drawCursorSprite(graphics, this.pointerState);
		}
	}
	
	
	
	/**
	 * Draws the bathroom for chapters 2 and 3. In chapter 2 the clip is narrowed to a
	 * lighterImage-sized rectangle centred on the cursor before the backgrounds are drawn, so only
	 * that spot of the room appears on the black frame, with the lighter image on top.
	 */
	private void drawBathroom(final Graphics graphics, final String[] leftLines, final String[] rightLines) {
		if (!this.viewingRight) {
			this.showLayerD = true;
			this.showLayerC = false;
			this.showLayerA = false;
			this.showLayerB = false;
		} else {
			this.showLayerD = false;
			this.showLayerC = true;
			this.showLayerA = false;
			this.showLayerB = true;
		}
		if (this.chapter == 2) {
			graphics.setClip(this.cursorX - this.lighterImage.getWidth() / 2, this.cursorY - this.lighterImage.getHeight() / 2, this.lighterImage.getWidth(), this.lighterImage.getHeight());
		}
		this.drawBackgrounds(graphics, this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD);
		if (this.viewingRight && this.chapter == 3) {
			graphics.drawImage(this.fishTankImage, 108, 86, 0);
		}
		if (this.chapter == 2) {
			graphics.drawImage(this.lighterImage, this.cursorX - this.lighterImage.getWidth() / 2, this.cursorY - this.lighterImage.getHeight() / 2, 0);
		}
		if (this.actionPending) {
			if (this.pointerState == 1) {
				if (!this.viewingRight) {
					// In chapter 2 each hotspot has a line on both sides, indexed from hotspot 1;
					// chapter 3 only has the hotspot 4 line on the right.
					if (this.chapter == 2) {
						drawFloor(graphics);
						drawSubtitle(graphics, leftLines[this.hoverIndex - 1]);
					}
				} else if (this.chapter == 2) {
					drawFloor(graphics);
					drawSubtitle(graphics, rightLines[this.hoverIndex - 1]);
				} else if (this.hoverIndex == 4) {
					drawFloor(graphics);
					drawSubtitle(graphics, "正好有一鱼缸水");
				}
			}
		} else {
			drawCursorSprite(graphics, this.pointerState);
		}
	}
	
	
	
	/**
	 * Places both backgrounds side by side at slideOffset - 240 and slideOffset, then the arrows;
	 * with slideOffset 240 the left image fills the screen, with 0 the right one does.
	 */
	private void drawBackgrounds(final Graphics graphics, final boolean topArrow, final boolean bottomArrow, final boolean leftArrow, final boolean rightArrow) {
		if (this.bgImageLeft != null) {
			graphics.drawImage(this.bgImageLeft, this.slideOffset - 240, 0, 0);
		}
		if (this.bgImageRight != null) {
			graphics.drawImage(this.bgImageRight, this.slideOffset, 0, 0);
		}
		this.drawLayers(graphics, topArrow, bottomArrow, leftArrow, rightArrow);
	}
	
	
	
	/**
	 * Draws chapter 1; its scene 9 is the phone call and 10 the chapter ending.
	 */
	private void drawDream2(final Graphics graphics) {
		switch (this.sceneMode) {
		case 0:
			drawTitleCard(graphics);
			break;
		case 1:
			drawBedroom(graphics, script.bedroomLinesDream2, script.bedroomRightLinesDream2);
			break;
		case 4:
			drawBlackFade(graphics);
			break;
		case 5:
			if (!this.viewingRight) {}
			this.showLayerD = true;
			this.showLayerC = true;
			this.showLayerA = false;
			this.showLayerB = true;
			drawLineDialog(graphics, script.corridorLines);
			System.out.println("Mycanvas:Dream2");
			break;
		case 6:
			drawLivingRoom(graphics);
			break;
		case 8:
			drawNumberPadScene(graphics);
			break;
		case 9:
			System.out.println("跳过Dream1");
			drawPhoneCallScene(graphics);
			break;
		case 10:
			drawChapterTransition(graphics);
			break;
		case 11:
			drawRoomScene(graphics);
			break;
		case 12:
			drawDarkCorridor(graphics);
		    break;
		default:
			break;
		}
	}

	
	
	/**
	 * Clears to black, then draws the backgrounds and arrows through drawAnimatedSprite with the
	 * sprite placed at minus its height on both axes; hotspot 2's message says the fire blocks the
	 * way.
	 */
	private void drawDarkCorridorDream4(final Graphics graphics) {
		this.showLayerD = false;
		this.showLayerC = true;
		this.showLayerA = false;
		this.showLayerB = true;
		graphics.setColor(0);
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		this.drawAnimatedSprite(graphics, -this.personFrames[0].getHeight(), 0 - this.personFrames[0].getHeight(), this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD, 1);
		graphics.setClip(0, 0, 240, 320);
		if (this.actionPending) {
			if (this.pointerState == 1 && this.hoverIndex == 2) {
				drawFloor(graphics);
				drawSubtitle(graphics, "火太大了，已经进不去了");
			}
		} else {
			drawCursorSprite(graphics, this.pointerState);
		}
	}
	
	
	
	/**
	 * Like the chapter 2 bathroom, the whole scene is clipped to a lighter-sized spot around the
	 * cursor, so only that part of the backgrounds, arrows and item shows. The item is drawn in
	 * chapter 1 until noteRead[0] is set and in chapter 2 until eventsDone[2] is set.
	 */
	private void drawDarkCorridor(final Graphics graphics) {
		this.showLayerD = false;
		this.showLayerC = true;
		this.showLayerA = false;
		this.showLayerB = true;
		graphics.setColor(0);
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setClip(this.cursorX - this.lighterImage.getWidth() / 2, this.cursorY - this.lighterImage.getHeight() / 2, this.lighterImage.getWidth(), this.lighterImage.getHeight());
		this.drawAnimatedSprite(graphics, -this.personFrames[0].getHeight(), 0 - this.personFrames[0].getHeight(), this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD, 1);
		if (chapter == 1 && !noteRead[0]) {
			graphics.drawImage(this.itemImage, 138, 225, 0);
		}
		if (this.chapter == 2 && !this.eventsDone[2]) {
			graphics.drawImage(this.itemImage, this.darkCorridorRects[1][0], this.darkCorridorRects[1][1], 0);
		}
		graphics.drawImage(this.lighterImage, this.cursorX - this.lighterImage.getWidth() / 2, this.cursorY - this.lighterImage.getHeight() / 2, 0);
		graphics.setClip(0, 0, 240, 320);
		if (this.actionPending) {
			if (this.pointerState == 1) {
				// Hotspot 1 is the item, and its message shows only while the item is still there;
				// other hotspots use darkCorridorLinesDream2 by row.
				if (this.hoverIndex == 1) {
					switch (this.chapter) {
					case 1:
						if (!this.noteRead[0]) {
							drawFloor(graphics);
							drawSubtitle(graphics, script.darkCorridorLinesDream2[this.hoverIndex - 1]);
						}
						return;
					case 2:
						if (!this.eventsDone[2]) {
							drawFloor(graphics);
							drawSubtitle(graphics, script.corridorLinesDream3[0]);
						}
						return;
					}
					return;
				}
				drawFloor(graphics);
				drawSubtitle(graphics, script.darkCorridorLinesDream2[this.hoverIndex - 1]);
			}
		} else {
			drawCursorSprite(graphics, this.pointerState);
		}
	}

	
	
	/**
	 * Draws the store with slow idle frames (hold below 2000 ms) and the item at storeRects[2]
	 * while it is still to be picked: in chapter 1 only between the two notes, in chapter 2 until
	 * eventsDone[3].
	 */
	private void drawRoomScene(final Graphics graphics) {
		this.showLayerD = false;
		this.showLayerC = false;
		this.showLayerA = false;
		if (this.chapter == 2 || this.chapter == 3) {
			this.showLayerB = true;
		} else {
			this.showLayerB = false;
		}
		this.drawAnimatedSprite(graphics, 60, 320 - this.personFrames[0].getHeight(), this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD, 2000);
		switch (this.chapter) {
		case 1:
			if (this.noteRead[0] && !this.noteRead[1]) {
				graphics.drawImage(this.itemImage, this.storeRects[2][0], this.storeRects[2][1], 0);
			}
			break;
		case 2:
			if (!this.eventsDone[3]) {
				graphics.drawImage(this.itemImage, this.storeRects[2][0], this.storeRects[2][1], 0);
			}
			break;
		}
		if (this.actionPending) {
			switch (this.chapter) { 
			case 1:
				if (this.pointerState == 1) {
					drawFloor(graphics);
					drawSubtitle(graphics, script.storeNote);
				}
				return;
			case 2:
				switch (this.hoverIndex) {
				case 1:
					if (this.pointerState == 1) {
						drawFloor(graphics);
						drawSubtitle(graphics, script.storeNote);
					}
					return;
				case 2:
					if (this.pointerState == 1) {
						drawFloor(graphics);
						drawSubtitle(graphics, script.corridorLinesDream3[0]);
					}
					return;
				}
				return;
			}
			return;
		}
		drawCursorSprite(graphics, this.pointerState);
	}
	
	
	
	/**
	 * Chapter 3 store: backgrounds, bottom arrow, idle sprite and script.storeNote while a message
	 * is pending; handleStoreDream4 may rewrite storeNote before it shows.
	 */
	private void drawMirrorScene(final Graphics graphics) {
		this.showLayerD = false;
		this.showLayerC = false;
		this.showLayerA = false;
		this.showLayerB = true;
		this.drawAnimatedSprite(graphics, 60, 320 - this.personFrames[0].getHeight(), this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD, 2000);
		if (this.actionPending) {
			drawFloor(graphics);
			drawSubtitle(graphics, script.storeNote);
			return;
		}
		drawCursorSprite(graphics, this.pointerState);
	}
	
	
	
	/**
	 * Draws chapter 0; only this chapter has the keypad (2) and window choice (7) scenes.
	 */
	private void drawDream1(final Graphics graphics) {
		switch (this.sceneMode) {
		case 0:
			drawTitleCard(graphics);
			break;
		case 1:
			drawBedroom(graphics, script.bedroomLinesDream1, script.bedroomRightLinesDream1);
			break;
		case 2:
			drawKeypadScene(graphics);
			break;
		case 4:
			drawBlackFade(graphics);
			break;
		case 5:
			if (!this.viewingRight) {
				this.showLayerD = true;
				this.showLayerC = true;
				this.showLayerA = false;
				this.showLayerB = false;
			} else {
				this.showLayerD = false;
				this.showLayerC = true;
				this.showLayerA = false;
				this.showLayerB = true;
			}
			drawLineDialog(graphics, script.corridorLines);
			System.out.println("Mycanvas:Dream1");
			break;
		case 6:
			System.out.println("跳过Dream1");
			drawLivingRoom(graphics);
			break;
		case 7:
			drawBathroomScene(graphics);
			break;
		case 8:
			drawNumberPadScene(graphics);
			break;
		case 9:
			drawPhoneCallScene(graphics);
			break;
		case 10:
			drawChapterTransition(graphics);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Draws the window choice: bgImageRight with the chosen prop, the panel, and either the yes/no
	 * labels while waitingPress or the corridor line at lineIndex. No cursor is drawn, so
	 * hoverIndex keeps the window hotspot, 2 or 3, that opened the scene.
	 */
	private void drawBathroomScene(final Graphics graphics) {
		this.showLayerD = false;
		this.showLayerC = false;
		this.showLayerA = false;
		this.showLayerB = false;
		this.drawBathroomBackdrop(graphics);
		drawFloor(graphics);
		if (!this.waitingPress) {
			if (this.hoverIndex == 2) {
				drawSubtitle(graphics, script.corridorLines[this.lineIndex ]);
			}
			if (this.hoverIndex == 3) {
				drawSubtitle(graphics, script.corridorLines[this.lineIndex ]);
			}
		} else {
			drawYesNo(graphics);
		}
	}
	
	
	
	/**
	 * Draws the living room and, once fireStarted, the flicker at livingRoomRects[2], where
	 * personFrames 0 and 1 alternate every 100 ms. handleLivingRoom sets lastTickTime to 0 when
	 * starting the fire, so the first frame stamps fireStartTime; after 5 s fireSpread turns on
	 * and the ghost replaces the flicker while not extinguished.
	 */
	private void drawLivingRoom(final Graphics graphics) {
		this.showLayerD = false;
		this.showLayerC = false;
		this.showLayerA = false;
		this.showLayerB = false;
		this.drawAnimatedSprite(graphics, 164, 80, this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD, 300);
		if (this.fireStarted && !this.extinguished) {
			if (System.currentTimeMillis() - this.lastTickTime > 1000000L) {
				this.fireStartTime = this.lastTickTime = System.currentTimeMillis();
			} else {
				// 火焰燃烧5秒后蔓延
				if (System.currentTimeMillis() - this.fireStartTime > 5000L) {
					this.fireSpread = true;
				}
				if (this.fireSpread) {
					if (!this.extinguished) {
						this.drawGhost(graphics);
					} else if (System.currentTimeMillis() - this.lastTickTime < 100L) {
						graphics.drawImage(this.personFrames[0], this.livingRoomRects[2][0], this.livingRoomRects[2][1], 0);
					} else if (System.currentTimeMillis() - this.lastTickTime < 200L) {
						graphics.drawImage(this.personFrames[1], this.livingRoomRects[2][0], this.livingRoomRects[2][1], 0);
					} else {
						graphics.drawImage(this.personFrames[1], this.livingRoomRects[2][0], this.livingRoomRects[2][1], 0);
						this.lastTickTime = System.currentTimeMillis();
					}
				} else if (System.currentTimeMillis() - this.lastTickTime < 100L) {
					graphics.drawImage(this.personFrames[0], this.livingRoomRects[2][0], this.livingRoomRects[2][1], 0);
				} else if (System.currentTimeMillis() - this.lastTickTime < 200L) {
					graphics.drawImage(this.personFrames[1], this.livingRoomRects[2][0], this.livingRoomRects[2][1], 0);
				} else {
					graphics.drawImage(this.personFrames[1], this.livingRoomRects[2][0], this.livingRoomRects[2][1], 0);
					this.lastTickTime = System.currentTimeMillis();
				}
			}
		}
		if (this.actionPending) {
			if (this.pointerState == 1) {
				drawFloor(graphics);
				drawSubtitle(graphics, script.livingRoomLines[this.hoverIndex - 1]);
			}
		} else {
			drawCursorSprite(graphics, this.pointerState);
		}
	}
	
	
	
	/**
	 * Corridor: backgrounds and idle sprite at (140, 75), both windows by choiceFlags, then either
	 * the line at dialogLine or the cursor.
	 */
	private void drawLineDialog(final Graphics graphics, final String[] lines) {
		this.drawAnimatedSprite(graphics, 140, 75, this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD, 300);
		this.drawWindows(graphics, this.choiceFlags[0], this.choiceFlags[1]);
		if (this.actionPending) {
			if (this.pointerState == 1) {
				drawFloor(graphics);
				drawSubtitle(graphics, lines[this.dialogLine]);
			}
		} else {
			// bufferGraphics is the same object paint passes in as graphics.
			drawCursorSprite(this.bufferGraphics, this.pointerState);
		}
	}
	
	
	
	/**
	 * Loading scene: a black frame under the loading icons while updateLoadScene fetches
	 * bgLeftName and bgRightName and then enters sceneId.
	 */
	private void drawBlackFade(final Graphics graphics) {
		graphics.setColor(0);
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		this.updateLoadScene(graphics, this.storeOpen, this.sceneId, this.bgLeftName, this.bgRightName);
	}
	
	
	
	/**
	 * The window background with the chosen prop at (88, 156).
	 */
	private void drawBathroomBackdrop(final Graphics graphics) {
		graphics.drawImage(this.bgImageRight, 0, 0, 0);
		graphics.drawImage(this.propImage, 88, 156, 0);
	}
	
	
	
	/**
	 * Draws the phone keypad: both backgrounds, the panel, digit images at script.dialKeyRects,
	 * the pressed-key highlight and the digits dialled so far as a subtitle. lineIndex is forced
	 * to 0 each frame, so the call always starts from its first line.
	 */
	private void drawKeypadScene(final Graphics graphics) {
		graphics.drawImage(this.bgImageLeft, 0, 0, 0);
		graphics.drawImage(this.bgImageRight, 9, 0, 0);
		drawFloor(graphics);
		drawHotspots(graphics, script.dialKeyRects);
		this.lineIndex = 0;
		if (this.hoverActive) {
			graphics.setClip(this.hoverPos[0], this.hoverPos[1], this.phoneImage.getWidth(), this.phoneImage.getHeight());
			graphics.drawImage(this.phoneImage, this.hoverPos[0], this.hoverPos[1], 0);
		}
		System.out.println("-------++++++++");
		if (this.enteredCode != null) {
			drawSubtitle(graphics, this.enteredCode);
		}
		this.drawCursorSprite(graphics, this.pointerState);
	}
	
	
	
	/**
	 * Subtitle of the call at lineIndex: chapter 0 has one call; in chapter 1 hoverIndex 1 or 3,
	 * kept from the hotspot that started it, picks the call, and hotspot 3's text also depends on
	 * foundItem.
	 */
	private void drawPhoneCallScene(final Graphics graphics) {
		graphics.drawImage(this.bgImageLeft, 0, 0, 0);
		graphics.drawImage(this.bgImageRight, 0, 0, 0);
		drawFloor(graphics);
		if(chapter == 0) {
			drawSubtitle(graphics, script.callLinesDream1[this.lineIndex]);
		}
		if (chapter == 1) {
			if(this.hoverIndex == 1) {
				drawSubtitle(graphics, script.callLinesDream2[this.lineIndex]);
			}else if(this.hoverIndex == 3) {
				if(!this.foundItem) {
					drawSubtitle(graphics, script.photoLinesDream2[this.lineIndex]);
				}else {
					drawSubtitle(graphics, script.orderLinesDream2[this.lineIndex]);
				}
			}
		}
	}
	
	
	
	/**
	 * Left-side subtitles index leftLines by hoverIndex itself, and entry 0 of each bedroom list
	 * is also the title card's line; right-side lists start at hotspot 1.
	 */
	private void drawBedroom(final Graphics graphics, final String[] leftLines, final String[] rightLines) {
		if (!this.viewingRight) {
			this.showLayerD = true;
			this.showLayerC = false;
			this.showLayerA = false;
			this.showLayerB = false;
		} else {
			this.showLayerD = false;
			this.showLayerC = true;
			this.showLayerA = false;
			this.showLayerB = false;
		}
		this.drawAnimatedSprite(graphics, 164, 80, this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD, 300);
		if (this.actionPending) {
			if (this.pointerState == 1) {
				if (!this.viewingRight) {
					drawFloor(graphics);
					drawSubtitle(graphics, leftLines[this.hoverIndex]);
				} else {
					drawFloor(graphics);
					drawSubtitle(graphics, rightLines[this.hoverIndex - 1]);
				}
			}
		} else {
			drawCursorSprite(graphics, this.pointerState);
		}
	}
	
	
	
	/**
	 * While the intro text is pending, the frame is filled with the panel colour and the chapter's
	 * first bedroom line is shown. When scrollText closes it, scrollOffset is 160, so the top and
	 * bottom bars cover the screen; they shrink by 10 px every 50 ms, sixteen steps, and at 0 the
	 * bedroom scene starts. The chapter number is drawn on top in every state.
	 */
	private void drawTitleCard(final Graphics graphics) {
		graphics.setColor(2827034);
		graphics.setClip(0, 0, 240, 320);
		this.drawAnimatedSprite(graphics, 164, 80, this.showLayerA, this.showLayerB, this.showLayerC, this.showLayerD, 300);
		this.drawLetterbox(graphics);
		if (this.actionPending) {
			graphics.fillRect(0, 0, 240, 320);
			drawFloor(graphics);
			if (this.chapter ==0) {
				drawSubtitle(graphics, script.bedroomLinesDream1[0]);
			}
			if (this.chapter ==1) {
				drawSubtitle(graphics, script.bedroomLinesDream2[0]);
			}
			if (this.chapter ==2) {
				drawSubtitle(graphics, script.bedroomLinesDream3[0]);
			}
			if (this.chapter ==3) {
				drawSubtitle(graphics, script.bedroomLinesDream4[0]);
			}
		}else if (this.scrollOffset > 0) {
			if (System.currentTimeMillis() - this.lastTickTime > 50L) {
				this.scrollOffset -= 10;
				this.lastTickTime = System.currentTimeMillis();
			}
		}else {
			this.scrollOffset = 0;
			this.sceneMode = 1;
		}
		// Centring width: three times one character's width, for the three-glyph title.
		final int stringWidth = graphics.getFont().stringWidth("梦") * 3;
		final int height = graphics.getFont().getHeight();
		graphics.setColor(16777215);
		graphics.drawString(new StringBuffer("第").append(this.chapter + 1).append("梦").toString(), (240 - stringWidth) / 2, height * 2, 0);
	}
	
	
	
	/**
	 * First shows the chapter's ending lines over dialogFrames[1], one per select via
	 * nextDialogLine, with endingLinesDream1's length bounding both chapters' lists. Then bars
	 * close 10 px every 50 ms from slideOffset 0, and past 120 the chapter changes; thirteen steps
	 * reach 130 after about 650 ms.
	 */
	private void drawChapterTransition(final Graphics graphics) {
		if (this.dialogLine < script.endingLinesDream1.length) {
			graphics.drawImage(this.dialogFrames[1], 0, 0, 0);
			drawFloor(graphics);

			if (this.chapter == 0) {
				drawSubtitle(graphics, script.endingLinesDream1[this.dialogLine]);
			}
			if (chapter ==1) {
				drawSubtitle(graphics, script.endingLinesDream2[this.dialogLine]);
			}
		} else {
			if (System.currentTimeMillis() - this.lastTickTime > 1000000L) {
				this.lastTickTime = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - this.lastTickTime > 50L && this.slideOffset <= 120) {
				graphics.drawImage(this.dialogFrames[1], 0, 0, 0);
				this.slideOffset += 10;
				this.lastTickTime = System.currentTimeMillis();
			}
			graphics.setColor(2827034);
			graphics.fillRect(0, 0, this.slideOffset, 320);
			graphics.fillRect(240 - this.slideOffset, 0, this.slideOffset, 320);
			if (this.slideOffset > 120) {
				++this.chapter;
				this.overlayFrames[0] = null;
				this.overlayFrames[1] = null;
				this.overlayFrames[2] = null;
				this.sequence = "";
				this.input = "";
				this.saveGame();
				this.loadAssets();
				this.resetState();
				this.loadGame();
				this.sceneMode = 0;
			}
		}
	}

	
	
	/**
	 * Chapter 3 memory round: flashes 5 + 2 * chapter random digits, 11 here, one every 1000 /
	 * (chapter + 1) = 250 ms, then waits for the same number of picks. Right and wrong answers
	 * show the same text chosen by survived; once handleDigitEntry sets dialogShown, bars close 10
	 * px every 100 ms, bgImageRight gets the win or lose art and the next frame enters sceneMode
	 * 18 or 17.
	 */
	private void drawPasswordScene(final Graphics graphics) {
		final int height = this.digitImages[0].getHeight();
		graphics.setColor(0);
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		if (this.bgImageLeft != null) {
			graphics.drawImage(this.bgImageLeft, 0, 72, 0);
		}
		for (int i = 0; i < this.digitImages.length; ++i) {
			graphics.drawImage(this.digitImages[i], this.digitPos[i][0], height, 0);
		}
		if (this.inputIndex <= 5 + this.chapter * 2) {
			// A sceneTimer older than a minute, as after it is set to 0, only restarts the clock.
			if (System.currentTimeMillis() - this.sceneTimer > 60000L) {
				this.sceneTimer = System.currentTimeMillis();
			}else {
				if (System.currentTimeMillis() - this.sceneTimer > 1000 / (this.chapter + 1)) {
					this.selection = Math.abs(this.random.nextInt() % 10);
					this.sceneTimer = System.currentTimeMillis();
					if (this.inputIndex < 5 + this.chapter * 2) {
						this.sequence = new StringBuffer(String.valueOf(sequence)).append(this.selection).toString();
					}
					++this.inputIndex;
				}
				if (this.inputIndex <= 5 + this.chapter * 2 && this.inputIndex != 0) {
					graphics.drawImage(this.phoneImage, this.digitPos[this.selection][0], height, 0);
				}
			}
		}
		if (this.inputIndex > 5 + this.chapter * 2) {
			if (this.input.length() == this.sequence.length()) {
				if (this.sequence.equals(this.input)) {
					this.actionPending = false;
					drawFloor(graphics);
					if (this.survived) {
						drawSubtitle(graphics, "你被玻璃伤到，这时送餐的服务生来了……");
					} else {
						drawSubtitle(graphics, "你被玻璃伤到，无法逃生，火熄灭后，邻居在废墟里发现了三具烧焦的尸体");
					}
				} else {
					drawFloor(graphics);
					if (this.survived) {
						drawSubtitle(graphics, "你被玻璃伤到，这时送餐的服务生来了……");
					} else {
						drawSubtitle(graphics, "你被玻璃伤到，无法逃生，火熄灭后，邻居在废墟里发现了三具烧焦的尸体");
					}
				}
			}
			if (this.dialogShown) {
				if (System.currentTimeMillis() - this.sceneTimer > 100L) {
					this.sceneTimer = System.currentTimeMillis();
					this.selection += 10;
				}
				graphics.setColor(2827034);
				graphics.fillRect(0, 0, this.selection, 320);
				graphics.fillRect(240 - this.selection, 0, this.selection, 320);
				if (this.selection >= 120) {
					// The art is loaded on one frame and the scene changes on the next;
					// loadPhoneAssets cleared bgImageRight for this.
					if (this.bgImageRight == null) {
						if (this.survived) {
							this.bgImageRight = MyMIDlet.loadImage("win");
						} else {
							this.bgImageRight = MyMIDlet.loadImage("over");
						}
					} else if (this.survived) {
						this.sceneMode = 18;
						this.selection = 0;
						this.inputIndex = 0;
						this.sceneTimer = 0L;
					} else {
						this.sceneMode = 17;
					}
				}
			}
		}
		if (this.actionPending) {
			graphics.drawImage(this.phoneImage, this.digitPos[this.hoverIndex][0], height, 0);
		} else {
			drawCursorSprite(graphics, this.pointerState);
		}
	}
	
	
	
	/**
	 * Memory round for chapters 0 and 1. A correct answer, while bgImageLeft is still set, steps
	 * lineIndex through the three slots every 200 ms and then drops bgImageLeft; a full-length
	 * wrong answer clears the round and lastTickTime so a new sequence is flashed. After
	 * bgImageLeft is gone, timed frames follow, the bars grow one pixel per frame to 120 and the
	 * ending scene 10 starts.
	 */
	private void drawNumberPadScene(final Graphics graphics) {
		final int height = this.digitImages[0].getHeight();
		graphics.setColor(0);
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		if (this.bgImageLeft != null) {
			graphics.drawImage(this.bgImageLeft, 68, 72, 0);
		} else {
			if (this.chapter == 0) {
				graphics.drawImage(this.bgImageRight, 68, 145, 0);
				if (this.lineIndex != 0) {
					graphics.drawImage(this.propImage, 30, 140, 0);
				}
			}
			if (this.chapter == 1) {
				graphics.drawImage(this.bgImageRight, 0, 145, 0);
			}
		}
		// The slot at lineIndex places the overlay at the bottom and the item frame at the right
		// edge.
		graphics.drawImage(this.overlayImage, this.slotX[this.lineIndex], 320 - this.overlayImage.getHeight(), 0);
		graphics.drawImage(this.overlayFrames[this.lineIndex], 240 - this.overlayFrames[this.lineIndex].getWidth(),this.slotY[this.lineIndex], 0);
		for (int i = 0; i < this.digitImages.length; ++i) {
			graphics.drawImage(this.digitImages[i], this.digitPos[i][0], height, 0);
		}
		// Ticks count in inputIndex: the first 5 + 2 * chapter append a digit and the next one
		// only ends the flashing. In chapter 0 ticks 1 to 5 add digits, each shown while
		// inputIndex is 1 to 5, and the sixth tick moves it to 6, which hides the highlight and
		// opens input.
		if (this.inputIndex <= 5 + this.chapter * 2) {
			if (System.currentTimeMillis() - this.lastTickTime > 60000L) {
				this.lastTickTime = System.currentTimeMillis();
			} else {
				// Flash interval: 1000 ms in chapter 0, 500 ms in chapter 1.
				if (System.currentTimeMillis() - this.lastTickTime > 1000 / (this.chapter + 1)) {
					this.selection = Math.abs(this.random.nextInt() % 10);
					this.lastTickTime = System.currentTimeMillis();
					if (this.inputIndex < 5 + this.chapter * 2) {
						this.sequence = new StringBuffer(String.valueOf(sequence)).append(this.selection).toString();
					}
					++this.inputIndex;
				}
				if (this.inputIndex <= 5 + this.chapter * 2 && this.inputIndex != 0) {
					graphics.drawImage(this.phoneImage, this.digitPos[this.selection][0], height, 0);
				}
			}
		}
		if (this.inputIndex > 5 + this.chapter * 2) {
			if (this.sequence.equals(this.input) && this.bgImageLeft != null) {
				this.actionPending = false;
				if (System.currentTimeMillis() - this.lastTickTime > 600000L) {
					this.lastTickTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - this.lastTickTime > 200L) {
					if (this.lineIndex < this.personFrames.length - 1) {
						++this.lineIndex;
						this.lastTickTime = System.currentTimeMillis();
					} else {
						this.bgImageLeft = null;
						this.lineIndex = 0;
						this.selection = Math.abs(this.random.nextInt() % 10);
					}
				}
			} else if (this.input.length() == this.sequence.length() && this.bgImageLeft != null) {
				this.inputIndex = 0;
				this.selection = 0;
				this.input = "";
				this.sequence = "";
				this.actionPending = false;
				this.lastTickTime = 0L;
			}
			// Frames follow from lastTickTime in 200 ms steps, swapping images in and out of
			// propImage and dialogFrames as the steps pass; the last load puts the chapter's
			// ending art in dialogFrames[1] for drawChapterTransition.
			if (this.bgImageLeft == null) {
				if (System.currentTimeMillis() - this.lastTickTime > 600000L) {
					this.lastTickTime = System.currentTimeMillis();
					this.propImage = null;
				} else if (System.currentTimeMillis() - this.lastTickTime < 200L) {
					graphics.drawImage(this.dialogFrames[0], 0, 7, 0);
					if (this.propImage == null) {
						this.propImage = MyMIDlet.loadImage("x3");
					}
				} else if (System.currentTimeMillis() - this.lastTickTime < 400L) {
					graphics.drawImage(this.dialogFrames[1], 0, 37, 0);
					this.dialogFrames[0] = null;
				} else if (System.currentTimeMillis() - this.lastTickTime < 600L) {
					graphics.drawImage(this.propImage, 0, 43, 0);
					if (this.dialogFrames[0] == null) {
						this.dialogFrames[0] = MyMIDlet.loadImage("x4");
						this.dialogFrames[1] = null;
					}
				} else if (System.currentTimeMillis() - this.lastTickTime < 800L) {
					graphics.drawImage(this.dialogFrames[0], 0, 43, 0);
					if (this.dialogFrames[1] == null) {
						switch (this.chapter) {
						case 0:
							this.dialogFrames[1] = MyMIDlet.loadImage("tt");
							break;
						case 1:
							this.dialogFrames[1] = MyMIDlet.loadImage("ys");
							break;
						}
					}
				} else {
					// Past 800 ms the bars grow one pixel per frame, so their speed follows the
					// frame rate.
					++this.selection;
					if (this.selection >= 120) {
						this.lastTickTime = 0L;
						this.scrollOffset = 0;
						this.dialogLine = 0;
						this.selection = 0;
						this.sceneMode = 10;
					}
				}
			}
		}
		if (this.actionPending) {
			graphics.drawImage(this.phoneImage, this.digitPos[this.hoverIndex][0], height, 0);
		} else {
			drawCursorSprite(graphics, this.pointerState);
		}
		graphics.setColor(2827034);
		// selection doubles as the bar width here and is drawn on every frame of this scene.
		graphics.fillRect(0, 0, this.selection, 320);
		graphics.fillRect(240 - this.selection, 0, this.selection, 320);
	}
	
	
	
	/**
	 * Draws the ghost frame at livingRoomRects[2] and the overlay at (105, 199) while the fire is
	 * not extinguished.
	 */
	private void drawGhost(final Graphics graphics) {
		if (!this.extinguished) {
			graphics.drawImage(this.personFrames[2], this.livingRoomRects[2][0], this.livingRoomRects[2][1], 0);
			graphics.drawImage(this.overlayImage, 105, 199, 0);
		}
	}
	
	
	
	/**
	 * The yes label goes 10 px from the left, the no label right-aligned 10 px from the right
	 * edge, both two font lines above the bottom.
	 */
	private static void drawYesNo(final Graphics graphics) {
		final int height = graphics.getFont().getHeight();
		final int stringWidth = graphics.getFont().stringWidth("否");
		graphics.setColor(16777215);
		graphics.drawString("是", 10, 320 - 2 * height, 0);
		graphics.drawString("否", 230 - stringWidth, 320 - 2 * height, 0);
	}
	
	
	
	/**
	 * Both windows are positioned relative to slideOffset - 240, like the left background, so they
	 * slide away with it.
	 */
	private void drawWindows(final Graphics graphics, final boolean leftWindow, final boolean rightWindow) {
		if (leftWindow) {
			graphics.drawImage(this.dialogFrames[0], this.slideOffset - 240 + 0, 60, 0);
		} else {
			graphics.drawImage(this.dialogFrames[1], this.slideOffset - 240 + 0, 60, 0);
		}
		if (rightWindow) {
			graphics.drawImage(this.dialogFrames[0], this.slideOffset - 240 + 178, 64, 0);
		} else {
			graphics.drawImage(this.dialogFrames[1], this.slideOffset - 240 + 178, 64, 0);
		}
	}
	
	
	/**
	 * Shows loading icons by time since lastTickTime and then, one per frame, loads str into
	 * bgImageLeft and str2 into bgImageRight; on the frame after both exist it enters sceneMode,
	 * restarts the timer and clears pointerState. Callers null both images and zero lastTickTime
	 * first, so the first frame restarts the timer. The parameter sceneMode hides the field, so
	 * the assignment copies the target into the field.
	 */
	private void updateLoadScene(final Graphics graphics, final boolean b, final byte sceneMode, final String str, final String str2) {
		if (b) {
			if (System.currentTimeMillis() - this.lastTickTime >= 60000L) {
				this.digitImages[0] = null;
				this.lastTickTime = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - this.lastTickTime <= 500L) {
				graphics.drawImage(this.loadingIcons[0], 32, 9, 0);
				this.digitImages[0] = null;
			} else if (System.currentTimeMillis() - this.lastTickTime <= 1000L) {
				graphics.drawImage(this.loadingIcons[1], 32, 9, 0);
			} else if (System.currentTimeMillis() - this.lastTickTime <= 1500L) {
				graphics.drawImage(this.loadingIcons[2], 32, 9, 0);
			} else {
				graphics.drawImage(this.loadingIcons[3], (240 - this.loadingIcons[3].getWidth()) / 2, 9, 0);
				if (this.bgImageLeft == null) {
					this.bgImageLeft = MyMIDlet.loadImage(str);
				} else if (this.bgImageRight == null) {
					this.bgImageRight = MyMIDlet.loadImage(str2);
				} else {
					this.sceneMode = sceneMode;
					this.lastTickTime = 0L;
					this.pointerState = 0;
					this.digitImages[0] = null;
				}
			}
		}else if (System.currentTimeMillis() - this.lastTickTime >= 60000L) {
			this.lastTickTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - this.lastTickTime <= 500L) {
			graphics.drawImage(this.loadingIcons[0], 32, 9, 0);
		} else if (System.currentTimeMillis() - this.lastTickTime <= 1000L) {
			graphics.drawImage(this.loadingIcons[1], 32, 9, 0);
		} else {
			graphics.drawImage(this.loadingIcons[2], 32, 9, 0);
			if (this.bgImageLeft == null) {
				this.bgImageLeft = MyMIDlet.loadImage(str);
			} else if (this.bgImageRight == null) {
				this.bgImageRight = MyMIDlet.loadImage(str2);
			} else {
				this.sceneMode = sceneMode;
				this.lastTickTime = 0L;
				this.pointerState = 0;
			}
		}
	}
	
	
	
	/**
	 * Frees the images of the chapter being left before the menu returns: chapter-specific ones
	 * first, then loading icons, backgrounds, props, sprites, border tile and dialog frames, and
	 * slideOffset goes back to 240. The loops need ten digit slots in chapters 0, 1 and 3, which
	 * loadAssets provides.
	 */
	private void resetAssets() {
		switch (this.chapter) {
		case 0:
			for (int j = 0; j < 10; ++j) {
				this.digitImages[j] = null;
			}
			break;
		case 1:
			this.itemImage = null;
			this.lighterImage = null;
			for (int j = 0; j < 10; ++j) {
				this.digitImages[j] = null;
			}
			break;
		case 2:
			this.itemImage = null;
			this.lighterImage = null;
			break;
		case 3:
			for (int k= 0; k < 3; ++k) {
				this.fireFrames[k] = null;
			}
			for (int i = 0; i < 10; ++i) {
				this.digitImages[i] = null;
			}
			this.fishTankImage = null;
			this.extinguisherImage = null;
			this.microwaveImage = null;
			break;
		}
		for (int n = 0; n < 4; ++n) {
			this.loadingIcons[n] = null;
		}
		this.bgImageLeft = null;
		this.bgImageRight = null;
		this.propImage = null;
		this.mouseFrames[0] = null;
		this.mouseFrames[1] = null;
		this.personFrames[0] = null;
		this.personFrames[1] = null;
		this.personFrames[2] = null;
		this.wallTile = null;
		this.dialogFrames[0] = null;
		this.dialogFrames[1] = null;
		this.slideOffset = 240;
		this.keyHeld[1] = false;
	}
	
	
	
	/**
	 * Loads what the current chapter needs, so chapter must already hold its new value. Chapters
	 * 0, 1 and 3 get ten digit images named "0" to "9", and chapter 3 also "Fire1" to "Fire3"; the
	 * shared set follows, and the view is reset to the left background.
	 */
	public final void loadAssets() {
		switch (this.chapter) {
		case -1:
		case 0:
			this.digitImages = new Image[10];
			for (int j = 0; j < 10; ++j) {
				this.digitImages[j] = null;
				this.digitImages[j] = MyMIDlet.loadImage(new StringBuffer(String.valueOf(j)).toString());
			}
			break;
		case 1:
			this.itemImage = null;
			this.itemImage = MyMIDlet.loadImage("erhuan");
			this.lighterImage = null;
			this.lighterImage = MyMIDlet.loadImage("zippo");
			this.digitImages = new Image[10];
			for (int j = 0; j < 10; ++j) {
				this.digitImages[j] = null;
				this.digitImages[j] = MyMIDlet.loadImage(new StringBuffer(String.valueOf(j)).toString());
			}
			break;
		case 2:
			this.digitImages = new Image[2];
			this.itemImage = null;
			this.itemImage = MyMIDlet.loadImage("Paper");
			this.lighterImage = null;
			this.lighterImage = MyMIDlet.loadImage("zippo");
			break;
		case 3:
			this.fireFrames = new Image[3];
			for (int k = 0; k < 3; ++k) {
				this.fireFrames[k] = MyMIDlet.loadImage(new StringBuffer("Fire").append(k + 1).toString());
			}
			this.digitImages = new Image[10];
			for (int j = 0; j < 10; ++j) {
				this.digitImages[j] = null;
				this.digitImages[j] = MyMIDlet.loadImage(new StringBuffer(String.valueOf(j)).toString());
			}
			this.fishTankImage = MyMIDlet.loadImage("yg");
			this.extinguisherImage = MyMIDlet.loadImage("xfs");
			this.microwaveImage = MyMIDlet.loadImage("wbl");
			break;
		}
		// Icons are loaded only when missing, since the corridor handlers may have loaded them
		// already.
		for (int i = 0; i < 4; ++i) {
			if (this.loadingIcons[i] == null) {
				this.loadingIcons[i] = MyMIDlet.loadImage(new StringBuffer("m").append(i).toString());
			}
		}
		this.bgImageLeft = MyMIDlet.loadImage("WS1");
		this.bgImageRight = null;
		this.bgImageRight = MyMIDlet.loadImage("WS2");
		this.propImage = null;
		this.propImage = MyMIDlet.loadImage("jt");
		this.mouseFrames[0] = null;
		this.mouseFrames[0] = MyMIDlet.loadImage("mousef");
		this.mouseFrames[1] = null;
		this.mouseFrames[1] = MyMIDlet.loadImage("mouset");
		this.personFrames[0] = null;
		this.personFrames[0] = MyMIDlet.loadImage("lz1");
		this.personFrames[1] = null;
		this.personFrames[1] = MyMIDlet.loadImage("lz2");
		this.personFrames[2] = null;
		this.personFrames[2] = MyMIDlet.loadImage("lz3");
		this.wallTile = null;
		this.wallTile = MyMIDlet.loadImage("wzk");
		this.dialogFrames[0] = null;
		this.dialogFrames[0] = MyMIDlet.loadImage("clg");
		this.dialogFrames[1] = null;
		this.dialogFrames[1] = MyMIDlet.loadImage("clk");
		this.slideOffset = 240;
		this.viewingRight = false;
	}
	
	
	
	/**
	 * Digits 1 to 9 go to rects 0 to 8 and digit 0 to rect 9, a phone-style layout;
	 * handlePhoneDial maps rows back to digits the same way.
	 */
	private void drawHotspots(final Graphics graphics, final int[][] array) {
		for (int i = 0; i < 9; ++i) {
			graphics.drawImage(this.digitImages[i + 1], array[i][0], array[i][1], 0);
		}
		graphics.drawImage(this.digitImages[0], array[9][0], array[9][1], 0);
	}
	
	
	
	/**
	 * Top and bottom bars of height scrollOffset; at 160 they cover the whole screen.
	 */
	private void drawLetterbox(final Graphics graphics) {
		graphics.fillRect(0, 0, 240, this.scrollOffset);
		graphics.fillRect(0, 320 - this.scrollOffset, 240, this.scrollOffset);
	}
	
	
	
	/**
	 * Select in chapter 0's corridor: hotspot 0 slides to the other side; hotspot 1 returns to the
	 * bedroom from the left and, from the right, opens the living room only after a window item
	 * was taken; hotspots 2 and 3 flip a window and, while neither item is held, open the window
	 * choice with the "knife" or "hammer" prop.
	 */
	private void handleCorridorDream1() {
		switch (this.hoverIndex) {
		case 0:
			if (!this.viewingRight) {
				this.slideIn();
			} else {
				this.slideOut();
			}
			break;
		case 1:
			if (!this.viewingRight) {
				if (this.pointerState == 1) {
					this.bgImageLeft = null;
					this.bgImageRight = null;
					this.bgLeftName = "WS1";
					this.bgRightName = "WS2";
					this.storeOpen = false;
					this.slideOffset = 0;
					this.sceneId = 1;
					this.sceneMode = 4;
					this.viewingRight = true;
					this.lastTickTime = 0L;
				}
			} else if (!this.gotItems[0] && !this.gotItems[1]) {
				this.dialogLine = 3;
				this.actionPending = true;
			} else {
				// The living room's sprite frames and overlay are loaded at once, while its
				// backgrounds wait for the loading scene.
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "zl1";
				this.bgRightName = "tv";
				this.personFrames[0] = null;
				this.personFrames[0] = MyMIDlet.loadImage("xh1");
				this.personFrames[1] = null;
				this.personFrames[1] = MyMIDlet.loadImage("xh2");
				this.personFrames[2] = null;
				this.personFrames[2] = MyMIDlet.loadImage("gl1");
				this.overlayImage = MyMIDlet.loadImage("hy1");
				this.storeOpen = false;
				this.slideOffset = 0;
				this.sceneId = 6;
				this.sceneMode = 4;
				this.viewingRight = true;
				this.lastTickTime = 0L;
			}
			break;
		case 2:
			if (this.pointerState == 1) {
				if (this.choiceFlags[1]) {
					this.choiceFlags[1] = false;
				} else {
					this.choiceFlags[1] = true;
				}
				if (this.gotItems[1] || this.gotItems[0]) {
					this.dialogLine = 2;
					this.actionPending = true;
					break;
				}
				if (this.hoverIndex == 2 && !this.gotItems[0] && !this.gotItems[1]) {
					this.sceneMode = 7;
					this.bgImageRight = null;
					this.bgImageRight = MyMIDlet.loadImage("windows");
					this.propImage = null;
					this.propImage = MyMIDlet.loadImage("knife");
					this.lineIndex = 0;
					break;
				}
				break;
			}
			break;
		case 3:
			if (this.pointerState == 1) {
				if (this.choiceFlags[0]) {
					this.choiceFlags[0] = false;
				} else {
					this.choiceFlags[0] = true;
				}
				if (this.gotItems[0] || this.gotItems[1]) {
					this.dialogLine = 2;
					this.actionPending = true;
				} else if (this.hoverIndex == 3 && !this.gotItems[0] && !this.gotItems[1]) {
					this.sceneMode = 7;
					this.bgImageRight = null;
					this.bgImageRight = MyMIDlet.loadImage("windows");
					this.propImage = null;
					this.propImage = MyMIDlet.loadImage("hammer");
					this.lineIndex = 1;
				}
			}
			break;
		}
	}
	
	
	
	/**
	 * Chapter 2 and 3 bedroom: hotspot 0 slides, hotspot 4 on the left sets hasZippo and
	 * hasTalked, and the others only open their message.
	 */
	private void handleBedroom() {
		switch (this.hoverIndex) {
		case 0:
			if (!this.viewingRight) {
				this.slideIn();
			} else {
				this.slideOut();
			}
			break;
		case 1:
			if (this.pointerState == 1) {
				this.actionPending = true;
			}
			break;
		case 2:
			if (this.pointerState == 1) {
				this.actionPending = true;
			}
			break;
		case 3:
			if (this.pointerState == 1) {
				this.actionPending = true;
			}
			break;
		case 4:
			if (!this.viewingRight && this.pointerState == 1) {
				this.hasZippo = true;
				this.hasTalked = true;
				this.actionPending = true;
				break;
			}
			break;
		case 5:
			if (this.pointerState == 1) {
				this.actionPending = true;
				break;
			}
			break;
		}
	}
	
	
	
	/**
	 * Chapter 1 bedroom: hotspot 1 on the right sets callMade, and hotspot 4 on the left sets
	 * hasZippo only after phoneDone.
	 */
	private void handleBedroomDream2() {
		switch (this.hoverIndex) {
		case 0:
			if (!this.viewingRight) {
				this.slideIn();
			} else {
				this.slideOut();
			}
			break;
		case 1:
			if (this.pointerState == 1) {
				this.actionPending = true;
				if (this.viewingRight) {
					this.callMade = true;
				}
			}
			break;
		case 2:
			if (this.pointerState == 1) {
				this.actionPending = true;
			}
			break;
		case 3:
			if (this.pointerState == 1) {
				this.actionPending = true;
			}
			break;
		case 4:
			if (!this.viewingRight && this.pointerState == 1) {
				if (this.phoneDone) {
					this.hasZippo = true;
				}
				this.actionPending = true;
				break;
			}
			break;
		case 5:
			if (this.pointerState == 1) {
				this.actionPending = true;
				break;
			}
			break;
		}
	}

	
	
	
	/**
	 * Chapter 0 bedroom: hotspot 2 on the left sets hasKey, hotspot 4 on the left sets hasZippo
	 * once hasKey is set, and hotspot 1 on the right sets callMade.
	 */
	private void handleBedroomDream1() {
		switch (this.hoverIndex) {
		case 0:
			if (!this.viewingRight) {
				this.slideIn();
			} else {
				this.slideOut();
			}
			break;
		case 1:
			if (this.pointerState == 1) {
				this.actionPending = true;
				if (!this.viewingRight) {
					break;
				}
				this.callMade = true;
			}
			break;
		case 2:
			if (this.pointerState == 1) {
				if (!this.viewingRight && this.chapter == 0) {
					this.hasKey = true;
				}
				this.actionPending = true;
				break;
			}
			break;
		case 3:
			if (this.pointerState == 1) {
				this.actionPending = true;
				break;
			}
			break;
		case 4:
			if (!this.viewingRight && this.pointerState == 1) {
				if (this.hasKey) {
					this.hasZippo = true;
				}
				this.actionPending = true;
				break;
			}
			break;
		case 5:
			if (this.pointerState == 1) {
				this.actionPending = true;
				break;
			}
			break;
		}
	}
	
	
	
	/**
	 * Runs to the end in one call, so the view jumps rather than animates; from 240 it takes 24
	 * steps. viewingRight is set only if the offset lands exactly on 0, which needs slideOffset to
	 * be a multiple of 10.
	 */
	private void slideIn() {
		while ( this.slideOffset > 0) {
			this.slideOffset -= 10;
			if (this.slideOffset == 0) {
				this.viewingRight = true;
			}
		}
	}
	
	
	
	/**
	 * Mirror of slideIn: steps to 240 in one call and clears viewingRight only on landing exactly
	 * on 240.
	 */
	private void slideOut() {
		while ( this.slideOffset < 240 ) {
			this.slideOffset += 10;
			if (this.slideOffset == 240) {
				this.viewingRight = false;
			}
		}
	}
	
	
	
	/**
	 * Drawing the cursor also runs updateCursor, so cursor motion and hotspot detection happen
	 * only in frames that draw it.
	 */
	private void drawCursorSprite(final Graphics graphics, final byte b) {
		graphics.drawImage(this.mouseFrames[b], this.cursorX, this.cursorY, 0);
		updateCursor();
	}
	
	
	
	/**
	 * Moves the cursor by cursorSpeed for each held direction, then runs findHotspot on the table
	 * for the current sceneMode, chapter and side. Scenes without a table, such as sceneMode 6 in
	 * chapters 1 and 2, keep hoverIndex and pointerState from before.
	 */
	private void updateCursor() {
		if (this.keyHeld[2] && this.cursorX > 0) {
			this.cursorX -= this.cursorSpeed;
		}
		if (this.keyHeld[3] && this.cursorX < 240) {
			this.cursorX += this.cursorSpeed;
		}
		if (this.keyHeld[4] && this.cursorY > 0) {
			this.cursorY -= this.cursorSpeed;
		}
		if (this.keyHeld[5] && this.cursorY < 320) {
			this.cursorY += this.cursorSpeed;
		}
		switch (this.sceneMode) {
		case 1:
			if (!this.viewingRight) {
				this.findHotspot(this.bedroomRects);
				break;
			}
			this.findHotspot(this.bedroomRectsRight);
			break;
		case 2:
			this.findHotspot(script.dialKeyRects);
			break;
		case 5:
			switch (this.chapter) {
			case 0:
				if (!this.viewingRight) {
					this.findHotspot(this.corridorRectsDream1);
					break;
				}
				this.findHotspot(this.corridorRectsRightDream1);
				break;
			case 1:
			case 2:
			case 3:
				if (!this.viewingRight) {
					this.findHotspot(this.corridorRects);
					break;
				}
				this.findHotspot(this.corridorRectsRight);
				break;
			}
			break;
		case 6:
			if (this.chapter == 0) {
				this.findHotspot(this.livingRoomRects);
			}
			if (this.chapter == 3) {
				this.findHotspot(this.livingRoomRectsDream4);
				break;
			}
			break;
		case 8:
		case 16:
			this.findHotspot(this.digitPos);
			break;
		case 11:
			this.findHotspot(this.storeRects);
			break;
		case 12:
			System.out.println("-------------LL1111LL");
			this.findHotspot(this.darkCorridorRects);
			break;
		case 13:
			if (!this.viewingRight) {
				this.findHotspot(this.bathroomRects);
				break;
			}
			this.findHotspot(this.bathroomRectsRight);
			break;
		case 14:
			if (!this.viewingRight) {
				this.findHotspot(this.kitchenRects);
				break;
			}
			this.findHotspot(this.kitchenRectsRight);
			break;
		}
	}
	
	
	
	/**
	 * Scans rows in order and stops at the first hit, setting pointerState 1 and hoverIndex to
	 * that row. Each missed row sets 0 and 111 before the next is tried, so no hit leaves 0 and
	 * 111; an empty table changes nothing.
	 */
	private void findHotspot(final int[][] array) {
		for (int i = 0; i < array.length; ++i) {
			if (this.hitTest(array[i][0], array[i][1], array[i][2], array[i][3])) {
				this.pointerState = 1;
				this.hoverIndex = i;
				break;
			}
			this.pointerState = 0;
			this.hoverIndex = 111;
		}
	}
	
	
	
	/**
	 * Inclusive on all four edges: a rect of width 26 at x 214 accepts x from 214 to 240.
	 */
	private boolean hitTest(final int x, final int y, final int width, final int height) {
		if (this.cursorX >= x && this.cursorX <= x + width && this.cursorY >= y && this.cursorY <= y + height) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Draws both backgrounds at slideOffset, the arrows, and then, only on the left side, an idle
	 * loop of personFrames at (x, y): frame 0 until d = nextFrameDelay ms, frame 1 until 2d, frame
	 * 2 until 3d, then frame 0 with a new d below maxDelay. With maxDelay 300 a full loop lasts
	 * under 900 ms.
	 */
	private void drawAnimatedSprite(final Graphics graphics, final int x, final int y, final boolean topArrow, final boolean bottomArrow, final boolean leftArrow, final boolean rightArrow, final int maxDelay) {
		if (this.bgImageLeft != null) {
			graphics.drawImage(this.bgImageLeft, this.slideOffset - 240, 0, 0);
		}
		if (this.bgImageRight != null) {
			graphics.drawImage(this.bgImageRight, this.slideOffset, 0, 0);
		}
		this.drawLayers(graphics, topArrow, bottomArrow, leftArrow, rightArrow);
		if (!this.viewingRight) {
			if (System.currentTimeMillis() - this.lastTickTime > this.nextFrameDelay * 3) {
				graphics.drawImage(this.personFrames[0], x, y, 0);
				this.lastTickTime = System.currentTimeMillis();
				this.nextFrameDelay = Math.abs(this.random.nextInt() % maxDelay);
			} else if (System.currentTimeMillis() - this.lastTickTime > this.nextFrameDelay * 2) {
				graphics.drawImage(this.personFrames[2], x, y, 0);
			} else if (System.currentTimeMillis() - this.lastTickTime > this.nextFrameDelay) {
				graphics.drawImage(this.personFrames[1], x, y, 0);
			} else {
				graphics.drawImage(this.personFrames[0], x, y, 0);
			}
		}
	}
	
	
	
	/**
	 * Bottom text panel: its top is 300 minus twice the font height rounded down to a multiple of
	 * 10, filled and edged with wallTile cells. With a 16 px font, 32 rounds to 30 and the panel
	 * starts at y 270.
	 */
	private void drawFloor(final Graphics graphics) {
		final int n = Font.getDefaultFont().getHeight() * 2;
		final int n2 = n / 10 * 10;
		graphics.setColor(2827034);
		graphics.setClip(0, 300 - n2, 240, 320);
		graphics.fillRect(0, 300 - n2, 240, 320);
		graphics.setClip(0, 300 - n2, 10, 10);
		graphics.drawImage(this.wallTile, 0, 300 - n2, 0);
		graphics.setClip(230, 300 - n2, 10, 10);
		graphics.drawImage(this.wallTile, 210, 300 - n2, 0);
		graphics.setClip(0, 310, 10, 10);
		graphics.drawImage(this.wallTile, 0, 290, 0);
		graphics.setClip(230, 310, 10, 10);
		graphics.drawImage(this.wallTile, 210, 290, 0);
		for (int i = 1; i < 23; ++i) {
			graphics.setClip(i * 10, 300 - n2, 10, 10);
			graphics.drawImage(this.wallTile, i * 10 - 10, 300 - n2, 0);
			graphics.setClip(i * 10, 310, 10, 10);
			graphics.drawImage(this.wallTile, i * 10 - 10, 290, 0);
		}
		for (int i = 1; i < n2 / 10 + 1; ++i) {
			graphics.setClip(0, 300 - n2 + i * 10, 10, 10);
			graphics.drawImage(this.wallTile, 0, 300 - n2 + i * 10 - 10, 0);
			graphics.setClip(230, 300 - n2 + i * 10, 10, 10);
			graphics.drawImage(this.wallTile, 210, 300 - n2 + i * 10 - 10, 0);
		}
		graphics.setClip(0, 0, 240, 320);
		// The arrow stays while scrollOffset is below lineCount - 1, that is while the last two
		// lines are not yet in the box.
		if (this.actionPending && this.scrollOffset < this.lineCount - 1) {
			graphics.drawImage(this.arrowImage, (240 - this.arrowImage.getWidth()) / 2, 300 - n2 - this.arrowImage.getHeight(), 0);
		}
	}
	
	
	
	/**
	 * Clips to a two-line box 10 px above the bottom and starts the text scrollOffset lines
	 * higher, so scrolling brings later lines into the box. With a 16 px font the box spans y 278
	 * to 310, and at scrollOffset 1 the text starts at 262, showing its second and third lines.
	 */
	private void drawSubtitle(final Graphics graphics, final String str) {
		graphics.setColor(16777215);
		final int height = Font.getDefaultFont().getHeight();
		graphics.setClip(10, 320 - (2 * height + 10), 230, 2 * height);
		drawWrappedText(graphics, str, 220, 10, 320 - ((2 + this.scrollOffset) * height + 10), height);
		graphics.setClip(0, 0, 240, 320);
	}
	
	
	
	/**
	 * Draws the arrows from one propImage with drawRegion: unrotated on the right at
	 * bedroomRects[0], turned 180 degrees on the left at bedroomRectsRight[0], turned 270 degrees
	 * at the top left, and turned 90 degrees at the bottom at corridorRectsRight[1]. Transform
	 * values 3, 6 and 5 are the MIDP Sprite constants for those rotations.
	 */
	private void drawLayers(final Graphics graphics, final boolean topArrow, final boolean bottomArrow, final boolean leftArrow, final boolean rightArrow) {
		if (rightArrow) {
			graphics.drawImage(this.propImage, this.bedroomRects[0][0], this.bedroomRects[0][1], 0);
		}
		if (leftArrow) {
			graphics.drawRegion(this.propImage, 0, 0, this.propImage.getWidth(), this.propImage.getHeight(), 3, this.bedroomRectsRight[0][0], this.bedroomRectsRight[0][1], 0);
		}
		if (topArrow) {
			graphics.drawRegion(this.propImage, 0, 0, this.propImage.getWidth(), this.propImage.getHeight(), 6, this.bedroomRectsRight[0][0], 0, 0);
		}
		if (bottomArrow) {
			graphics.drawRegion(this.propImage, 0, 0, this.propImage.getWidth(), this.propImage.getHeight(), 5, this.corridorRectsRight[1][0], this.corridorRectsRight[1][1], 0);
		}
	}
	
	
	//游戏主循环
	public final void run() {
		// Endless loop: each pass records the time, queues a repaint and sleeps as long as that
		// call took; when no millisecond passed it does not sleep. Exceptions are printed and the
		// loop goes on.
		while (true) {
			this.frameStart = System.currentTimeMillis();
			this.repaint();
			try {
				if (System.currentTimeMillis() > this.frameStart) {
					Thread.sleep(System.currentTimeMillis() - this.frameStart);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 按键处理
	 * */
	public final void keyPressed(final int n) {
		// Select comes from star, left soft key, fire or 5; directions from 2, 4, 6, 8 or the
		// arrow codes; back from the right soft key or pound. Direction keys set keyHeld for
		// updateCursor and also move the menu choice or the subtitle scroll.
		switch (n) {			
		case KEY_STAR:
		case -6: //左软键
		case -5: //确认键
		case KEY_NUM5:
			this.keyHeld[0] = true;
			// With the exit question open, select confirms it; the scene handler below still
			// receives the same press.
			if (this.exitPrompt) {
				this.exitRequested = true;
				this.menuReady = false;
			}
			switch (this.screenState) {
			case 0:
				System.out.println(this.menuReady);
				if (this.menuReady) {
					switch (this.selection) {
					case 0:
						// Starting needs MyMIDlet.score of at least 1; otherwise the display
						// switches to MyMIDlet's startScene.
						if (MyMIDlet.score>=1) {
							this.screenState = 1;
							this.chapter = 0;
							// New game: chapter 0 images are loaded before the menu images are
							// released and progress is cleared.
							this.loadAssets();
							this.releaseImages();
							this.resetState();
							break ;
						}else {
							MyMIDlet.instance.display.setCurrent(MyMIDlet.instance.startScene);
						}
						break;
					case 1:
						this.bgImageLeft = MyMIDlet.loadImage("ui");
						this.screenState = 2;
						break;
					case 2:
						if (MyMIDlet.score>=1) {
							this.screenState = 1;
							this.resetState();
							// Continue: resetState clears progress, loadGame restores the chapter
							// and saved choices, and only then loadAssets runs, since it depends
							// on chapter.
							if (GameCanvas2.hasSave()) {
								this.loadGame();
							}
							this.loadAssets();
							this.releaseImages();
						}else {
							MyMIDlet.instance.display.setCurrent(MyMIDlet.instance.startScene);
						}
						break;
					case 3:
						this.bgImageLeft = MyMIDlet.loadImage("ui");
						this.screenState = 3;
						break;
					case 4:
						this.bgImageLeft = MyMIDlet.loadImage("ui");
						this.screenState = 4;
						break;
					case 5: midlet.exit();
						break;
					default:
						break;
					}
				}
				break;
			case 1:
				//根据当前梦（关卡 chapter）跳转到对应处理逻辑
				switch (this.chapter) {
				case -1:
					// Chapter -1 is the story screen; select moves to chapter 0.
					this.chapter++;
					break;
				case 0: 
					this.handleDream1Select();	
					break;
				case 1: 
					this.handleDream2Select();
					break;
				case 2:
					this.handleDream3Select();
					break;
				case 3: this.handleDream4Select();
				}
				break;
			case 2:
				this.bgImageLeft = null;
				this.screenState = 0;
				// Select on the music question means yes: music starts and the menu returns.
				this.toggleMusic(true);
				this.selection = 0;
				break;
			}
			break;
		case KEY_NUM6: //右方向键
		case -4:
			this.keyHeld[3] = true;
			// The menu choice ranges from 0 to 5 and moves only after the intro ends.
			if (this.screenState == 0 && this.canMove && this.selection < 5 && this.menuReady) {
				++this.selection;
				break;
			}
			break;
		case KEY_NUM4: //左方向键
		case -3:
			this.keyHeld[2] = true;
			if (this.screenState == 0 && this.canMove && this.selection > 0 && this.menuReady) {
				--this.selection;
				break;
			}
			break;
		case KEY_NUM8: //下方向键
		case -2:
			this.keyHeld[5] = true;
			// Down scrolls an open message by one line while more remains; up scrolls back to the
			// start.
			if (this.actionPending && this.scrollOffset < this.lineCount - 1) {
				++this.scrollOffset;
				break;
			}
			break;
		case KEY_NUM2:  //上方向键
		case -1:
			this.keyHeld[4] = true;
			if (this.actionPending && this.scrollOffset > 0) {
				--this.scrollOffset;
				break;
			}
			break;
		case -7: //右软键（返回）
		case KEY_POUND:
			switch (this.screenState) {
			case 1:
				// In game, back toggles the exit question except in the keypad and window scenes,
				// which it leaves, and the call scene, where it does nothing.
				if (this.sceneMode != 2 && this.sceneMode != 7 && sceneMode != 9) {
					if (!this.exitPrompt) {
						this.exitPrompt = true;
						break;
					}
					this.exitPrompt = false;
					break;
				}else {
					if (this.sceneMode == 2) {
						this.leaveDialPad();
						break;
					}
					if (this.sceneMode == 7) {
						this.leaveWindow();
						break;
					}
					break;
				}
			case 2:	
				this.bgImageLeft = null;
				// Back on the music question means no: any playing music is stopped.
				this.toggleMusic(false);
				this.selection = 0;
				this.screenState = 0;
				break;
			case 3:
			case 4:
				this.bgImageLeft = null;
				this.selection = 0;
				this.screenState = 0;
				break;	
			}
			break;	
		}
	}
	
	
	
	private void handleDream4Select() {
		// Routes select in chapter 3 by sceneMode; scenes 4, 17 and 18 take no select.
		switch (this.sceneMode) {
		case 0:
			this.scrollText();
			break;
		case 1:
			this.handleBedroomStep();
			break;
		case 5:
			this.handleCorridorStepDream4();
			break;
		case 6:
			this.handleLivingRoomStepDream4();
			break;
		case 11:
			this.handleStoreStepDream4();
			break;
		case 12:
			this.handleDarkCorridorStep();
			break;
		case 13:
			this.handleBathStepDream4();
			break;
		case 14:
			this.handleKitchenStepDream4();
			break;
		case 15:
			this.checkFireResult();
			break;
		case 16:
			this.handleDigitEntry();
			break;
		}
	}
	
	
	
	private void checkFireResult() {
		// From the still scene: with all three fires out it loads the code-scene images and enters
		// scene 16, otherwise it loads the lose art and enters scene 17.
		if (allTrue(this.fireDone)) {
			this.loadPhoneAssets();
			this.sceneMode = 16;
		} else {
			this.bgImageRight = null;
			this.bgImageRight = MyMIDlet.loadImage("over");
			this.sceneMode = 17;
		}
	}
	
	
	private void handleLivingRoomStepDream4() {
		// Shared step pattern: a select first closes a pending message, and only the next select
		// acts on the hotspot.
		if (!this.actionPending) {
			this.handleLivingRoomDream4();
			return;
		}
		this.actionPending = false;
	}
	
	
	private void handleLivingRoomDream4() {
		// Hotspot 0 returns to the corridor, 1 opens a message and sets flagRoomSeen, 2 goes to
		// the still background. A select over empty space (111) after flagRoomSeen puts out this
		// room's fire.
		switch (this.hoverIndex) {
		case 0:
			if (this.pointerState == 1) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "zl1";
				this.bgRightName = "zl2";
				this.personFrames[0] = null;
				this.personFrames[0] = MyMIDlet.loadImage("lz1");
				this.personFrames[1] = null;
				this.personFrames[1] = MyMIDlet.loadImage("lz2");
				this.personFrames[2] = null;
				this.personFrames[2] = MyMIDlet.loadImage("lz3");
				this.sceneId = 5;
				this.sceneMode = 4;
				this.slideOffset = 0;
				this.viewingRight = true;
				this.lastTickTime = 0L;
				break;
			}
			break;
		case 1:
			if (this.pointerState == 1) {
				this.actionPending = true;
				this.flagRoomSeen = true;
				break;
			}
			break;
		case 2:
			this.bgImageLeft = null;
			this.bgImageRight = null;
			this.bgLeftName = "Foyer";
			this.bgRightName = "Foyer";
			this.personFrames[0] = null;
			this.personFrames[0] = MyMIDlet.loadImage("lz1");
			this.personFrames[1] = null;
			this.personFrames[1] = MyMIDlet.loadImage("lz2");
			this.personFrames[2] = null;
			this.personFrames[2] = MyMIDlet.loadImage("lz2");
			this.sceneId = 15;
			this.sceneMode = 4;
			this.slideOffset = 240;
			this.viewingRight = false;
			this.lastTickTime = 0L;
			break;
		case 111:
			if (this.flagRoomSeen) {
				this.fireDone[0] = true;
				break;
			}
			break;
		}
	}
	
	
	
	private void handleCorridorStepDream4() {
		if (!this.actionPending) {
			this.handleCorridorDream4();
			return;
		}
		this.actionPending = false;
	}
	
	
	
	private void handleCorridorDream4() {
		// Hotspot 3 on the right enters the dark corridor with the cursor at the left edge and the
		// item moved; hotspot 4 on the left enters the store, flipping storeOpen; hotspot 1 on the
		// right enters the fire room only until fireDone[0].
		switch (this.hoverIndex) {
		case 0:
			if (!this.viewingRight) {
				this.slideIn();
			} else {
				this.slideOut();
			}
			break;
		case 1:
			if (!this.viewingRight) {
				if (this.pointerState == 1) {
					this.bgImageLeft = null;
					this.bgImageRight = null;
					this.bgLeftName = "WS1";
					this.bgRightName = "WS2";
					this.storeOpen = false;
					this.slideOffset = 0;
					this.sceneId = 1;
					this.sceneMode = 4;
					this.viewingRight = true;
					this.lastTickTime = 0L;
				}
			} else if (!this.fireDone[0]) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "tk";
				this.bgRightName = "tv";
				this.overlayImage = MyMIDlet.loadImage("st");
				this.storeOpen = false;
				this.slideOffset = 0;
				this.sceneId = 6;
				this.sceneMode = 4;
				this.viewingRight = true;
				this.lastTickTime = 0L;
			} else {
				this.dialogLine = 2;
				this.actionPending = true;
			}
			break;
		case 2:
			if (this.pointerState == 1) {
				if (this.choiceFlags[1]) {
					this.choiceFlags[1] = false;
				} else {
					this.choiceFlags[1] = true;
				}
				this.dialogLine = 1;
				this.actionPending = true;
				break;
			}
			break;
		case 3:
			if (this.pointerState == 1) {
				if (!this.viewingRight) {
					if (this.choiceFlags[0]) {
						this.choiceFlags[0] = false;
					} else {
						this.choiceFlags[0] = true;
					}
					this.dialogLine = 1;
					this.actionPending = true;
					break;
				}
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "zl3";
				this.bgRightName = "zl3";
				this.sceneId = 12;
				// abs(nextInt % 170 + 50) gives x in 0..219 and the +130 form gives y in 0..299; a
				// remainder of -100 gives x 50.
				this.darkCorridorRects[1][0] = Math.abs(this.random.nextInt() % 170 + 50);
				this.darkCorridorRects[1][1] = Math.abs(this.random.nextInt() % 170 + 130);
				this.sceneMode = 4;
				this.cursorX = 0;
				this.slideOffset = 0;
				this.viewingRight = true;
				this.lastTickTime = 0L;
				break;
			}
			break;
		case 4:
			if (!this.viewingRight) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				for (int i = 0; i < 4; ++i) {
					if (this.loadingIcons[i] == null) {
						this.loadingIcons[i] = MyMIDlet.loadImage(new StringBuffer("m").append(i).toString());
					}
				}
				this.bgLeftName = "Store";
				this.bgRightName = "Store";
				this.personFrames[0] = null;
				this.personFrames[0] = MyMIDlet.loadImage("cat1");
				this.personFrames[1] = null;
				this.personFrames[1] = MyMIDlet.loadImage("cat2");
				this.personFrames[2] = null;
				this.personFrames[2] = MyMIDlet.loadImage("cat3");
				if (!this.storeOpen) {
					this.storeOpen = true;
				} else {
					this.storeOpen = false;
				}
				this.slideOffset = 240;
				this.sceneId = 11;
				if (this.chapter != 1) {
					this.storeRects[2][0] = Math.abs(this.random.nextInt() % 170 + 50);
					this.storeRects[2][1] = Math.abs(this.random.nextInt() % 170 + 130);
				}
				this.sceneMode = 4;
				this.viewingRight = false;
				this.lastTickTime = 0L;
			}
			break;
		}
	}
	
	
	
	private void handleDream3Select() {
		// Chapter 2 routing; in scene 6 select only opens the pending message, which drawFireScene
		// turns into the chapter's end.
		switch (this.sceneMode) {
		case 0:
			this.scrollText();
			break;
		case 1:
			this.handleBedroomStep();
			break;
		case 5:
			this.handleCorridorStep();
			break;
		case 6:
			if (!this.actionPending) {
				this.actionPending = true;
			}
			break;
		case 11:
			this.handleStoreStep();
			break;
		case 12:
			this.handleDarkCorridorStep();
			break;
		case 13:
			this.handleBathStepDream3();
			break;
		case 14:
			this.handleKitchenStepDream3();
			break;
		}
	}
	
	
	
	private void handleKitchenStepDream4() {
		if (!this.actionPending) {
			this.handleKitchenDream4();
			return;
		}
		this.actionPending = false;
	}
	
	
	
	private void handleKitchenStepDream3() {
		if (!this.actionPending) {
			this.handleKitchenDream3();
			return;
		}
		this.actionPending = false;
	}
	
	
	
	private void handleKitchenDream4() {
		// On the right: hotspot 1 puts out the kitchen fire once hasTalked and hasKey are both
		// set, hotspot 2 sets hasKey, 3 goes to the store and 4 to the still background.
		switch (this.hoverIndex) {
		case 0:
			if (!this.viewingRight) {
				this.slideIn();
			} else {
				this.slideOut();
			}
			break;
		case 1:
			if (this.pointerState == 1 && this.viewingRight) {
				if (this.hasTalked && this.hasKey) {
					this.fireDone[2] = true;
				}
				this.actionPending = true;
				break;
			}
			break;
		case 2:
			if (this.pointerState == 1 && this.viewingRight) {
				this.actionPending = true;
				this.hasKey = true;
				break;
			}
			break;
		case 3:
			if (this.pointerState == 1 && this.viewingRight) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "Store";
				this.bgRightName = "Store";
				this.personFrames[0] = null;
				this.personFrames[0] = MyMIDlet.loadImage("cat1");
				this.personFrames[1] = null;
				this.personFrames[1] = MyMIDlet.loadImage("cat2");
				this.personFrames[2] = null;
				this.personFrames[2] = MyMIDlet.loadImage("cat3");
				if (!this.storeOpen) {
					this.storeOpen = true;
				} else {
					this.storeOpen = false;
				}
				this.slideOffset = 240;
				this.sceneId = 11;
				this.storeRects[2][0] = Math.abs(this.random.nextInt() % 170 + 50);
				this.storeRects[2][1] = Math.abs(this.random.nextInt() % 170 + 130);
				this.sceneMode = 4;
				this.viewingRight = false;
				this.lastTickTime = 0L;
				break;
			}
			break;
		case 4:
			if (this.viewingRight) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "Foyer";
				this.bgRightName = "Foyer";
				this.personFrames[0] = null;
				this.personFrames[0] = MyMIDlet.loadImage("lz1");
				this.personFrames[1] = null;
				this.personFrames[1] = MyMIDlet.loadImage("lz2");
				this.personFrames[2] = null;
				this.personFrames[2] = MyMIDlet.loadImage("lz2");
				this.sceneId = 15;
				this.sceneMode = 4;
				this.slideOffset = 240;
				this.viewingRight = false;
				this.lastTickTime = 0L;
				break;
			}
			break;
		}
	}
	
	
	
	private void handleKitchenDream3() {
		// Cases that break reach the last line and open a message; cases that return do not. On
		// the left, hotspot 1 opens its message once and sets dialogShown, which starts the
		// kitchen loop and lets hotspot 3 on the right lead to the store; hotspots 2 and 3 on the
		// left open a message only the first time, marking eventsDone[7] and [6].
		switch (this.hoverIndex) {
		case 0:
			if (!this.viewingRight) {
				this.slideIn();
				return;
			}
			this.slideOut();
			return;
		case 1:
			if (this.pointerState == 1) {
				if (!this.viewingRight) {
					if (!this.dialogShown) {
						this.actionPending = true;
						this.dialogShown = true;
						return;
					}
					return;
				}
				this.actionPending = true;
				return;
			}
			return;
		case 2:
			if (this.pointerState == 1) {
				if (!this.viewingRight) {
					if (!this.eventsDone[7]) {
						this.eventsDone[7] = true;
						break;
					}
					return;
				}
				this.actionPending = true;
				return;
			}
			return;
		case 3:
			if (this.pointerState == 1) {
				if (!this.viewingRight) {
					if (!this.eventsDone[6]) {
						this.eventsDone[6] = true;
						break;
					}
					return;
				}
				if (this.dialogShown) {
					this.bgImageLeft = null;
					this.bgImageRight = null;
					this.bgLeftName = "Store";
					this.bgRightName = "Store";
					this.personFrames[0] = null;
					this.personFrames[0] = MyMIDlet.loadImage("cat1");
					this.personFrames[1] = null;
					this.personFrames[1] = MyMIDlet.loadImage("cat2");
					this.personFrames[2] = null;
					this.personFrames[2] = MyMIDlet.loadImage("cat3");
					if (!this.storeOpen) {
						this.storeOpen = true;
					} else {
						this.storeOpen = false;
					}
					this.slideOffset = 240;
					this.sceneId = 11;
					this.storeRects[2][0] = Math.abs(this.random.nextInt() % 170 + 50);
					this.storeRects[2][1] = Math.abs(this.random.nextInt() % 170 + 130);
					this.sceneMode = 4;
					this.viewingRight = false;
					this.lastTickTime = 0L;
					return;
				}
				break;
			}
			return;
		default:
			return;
		}
		this.actionPending = true;
	}
	
	
	
	private void handleBathStepDream4() {
		if (!this.actionPending) {
			this.handleBathDream4();
			return;
		}
		this.actionPending = false;
	}
	
	
	
	private void handleBathStepDream3() {
		if (!this.actionPending) {
			this.handleBathDream3();
			return;
		}
		this.actionPending = false;
	}
	
	
	
	private void handleBathDream4() {
		// Hotspot 4 on the right, at the fish tank image's position, sets extinguished, and a
		// later select over empty space sets fireDone[1]; 3 leads to the dark corridor and 5 to
		// the still background.
		switch (this.hoverIndex) {
		case 0:
			if (!this.viewingRight) {
				this.slideIn();
			} else {
				this.slideOut();
			}
			break;
		case 1:
			return;
		case 2:
			if (this.pointerState == 1 && this.viewingRight) {
				this.actionPending = true;
			}
			break;
		case 3:
			if (this.pointerState == 1 && this.viewingRight) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "zl3";
				this.bgRightName = "zl3";
				this.sceneId = 12;
				this.sceneMode = 4;
				this.cursorX = 0;
				this.slideOffset = 0;
				this.viewingRight = true;
				this.lastTickTime = 0L;
			}
			break;
		case 4:
			if (this.pointerState == 1 && this.viewingRight) {
				this.extinguished = true;
				this.actionPending = true;
			}
			break;
		case 5:
			if (this.viewingRight) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "Foyer";
				this.bgRightName = "Foyer";
				this.personFrames[0] = null;
				this.personFrames[0] = MyMIDlet.loadImage("lz1");
				this.personFrames[1] = null;
				this.personFrames[1] = MyMIDlet.loadImage("lz2");
				this.personFrames[2] = null;
				this.personFrames[2] = MyMIDlet.loadImage("lz2");
				this.sceneId = 15;
				this.sceneMode = 4;
				this.slideOffset = 240;
				this.viewingRight = false;
				this.lastTickTime = 0L;
			}
			break;
		case 111:
			if (this.extinguished) {
				this.fireDone[1] = true;
			}
			break;
		}
	}
	
	
	
	private void handleBathDream3() {
		// Hotspot 1 opens its message once per side, marking eventsDone[4] on the left and [5] on
		// the right; hotspot 3 on the right enters the dark corridor with the item moved.
		switch (this.hoverIndex) {
		case 0:
			if (!this.viewingRight) {
				this.slideIn();
			} else {
				this.slideOut();
			}
			break;
		case 1:
			if (this.pointerState == 1) {
				if (!this.viewingRight) {
					if (!this.eventsDone[4]) {
						this.eventsDone[4] = true;
						this.actionPending = true;
					}
					break;
				}
				if (!this.eventsDone[5]) {
					this.eventsDone[5] = true;
					this.actionPending = true;
				}
			}
			break;
		case 2:
			if (this.pointerState == 1) {
				this.actionPending = true;
			}
			break;
		case 3:
			if (this.pointerState == 1 && this.viewingRight) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "zl3";
				this.bgRightName = "zl3";
				this.sceneId = 12;
				this.darkCorridorRects[1][0] = Math.abs(this.random.nextInt() % 170 + 50);
				this.darkCorridorRects[1][1] = Math.abs(this.random.nextInt() % 170 + 130);
				this.sceneMode = 4;
				this.cursorX = 0;
				this.slideOffset = 0;
				this.viewingRight = true;
				this.lastTickTime = 0L;
			}
			break;
		}
	}
	
	
	
	private void handleDream2Select() {
		// Chapter 1 routing; scenes 8, 9 and 10 share the number pad, call and ending handlers
		// with chapter 0.
		switch (this.sceneMode) {
		case 0:
			this.scrollText();
			break;
		case 1:
			this.handleBedroomStepDream2();
			break;
		case 5:
			this.handleCorridorStep();
			break;
		case 6:
			this.handleLivingRoomStepDream2();
			break;
		case 8:
			this.handleDigitPad();
			break;
		case 9:
			this.handlePhoneCall();
			break;
		case 10:
			this.nextDialogLine();
			break;
		case 11:
			this.handleStoreStep();
			break;
		case 12:
			this.handleDarkCorridorStep();
			break;
		}
	}
	
	
	
	private void handleDarkCorridorStep() {
		// Closing a message here can also change state: hotspot 1's item is marked taken,
		// noteRead[0] in chapter 1 and eventsDone[2] in chapter 2, and in chapter 1 hotspot 3
		// starts the phone call and sets survived, once only.
		if (!this.actionPending) {
			this.handleDarkCorridor();
			return;
		}
		switch (this.hoverIndex) {
		case 1:
			switch (this.chapter) {
			case 1:
				this.noteRead[0] = true;
				this.actionPending = false;
				return;
			case 2:
				this.eventsDone[2] = true;
				this.actionPending = false;
				return;
			default:
				this.actionPending = false;
				return;
			}
		case 3:
			if (!this.survived && this.chapter == 1) {
				this.bgImageRight = null;
				this.bgImageRight = MyMIDlet.loadImage("call");
				this.lineIndex = 0;
				this.survived = true;
				this.sceneMode = 9;
			}
			break;
		}
		this.actionPending = false;
	}
	
	
	
	private void handleDarkCorridor() {
		// Hotspot 0 returns to the corridor. In chapter 1 hotspot 2 opens the number pad once both
		// notes are read and shows a message before that; in chapters 2 and 3 it enters the
		// bathroom until fireDone[1].
		switch (this.hoverIndex) {
		case 0:
			this.bgImageLeft = null;
			this.bgImageRight = null;
			this.storeOpen = false;
			this.bgLeftName = "zl1";
			this.bgRightName = "zl2";
			this.sceneId = 5;
			this.sceneMode = 4;
			this.slideOffset = 0;
			this.viewingRight = true;
			this.lastTickTime = 0L;
			return;
		case 1:
			if (this.chapter != 3) {
				this.actionPending = true;
			}
			break;
		case 2:
			switch (this.chapter) {
			case 1:
				if (allTrue(this.noteRead)) {
					this.loadBossAssets();
					this.sceneMode = 8;
					return;
				}
				this.actionPending = true;
				break;
			case 2:
			case 3:
				if (!this.fireDone[1]) {
					this.bgImageLeft = null;
					this.bgImageRight = null;
					this.storeOpen = false;
					this.bgLeftName = "Bath2";
					this.bgRightName = "Bath1";
					this.sceneId = 13;
					this.sceneMode = 4;
					this.slideOffset = 0;
					this.viewingRight = true;
					this.lastTickTime = 0L;
					return;
				}
				this.actionPending = true;
				return;
			}
			return;
		case 3:
			if (!this.survived && this.chapter == 1) {
				this.actionPending = true;
			}
			break;
		}
	}
	
	
	private void handleStoreStep() {
		if (!this.actionPending) {
			this.handleStore();
			return;
		}
		this.actionPending = false;
	}
	
	
	
	private void handleStoreStepDream4() {
		if (!this.actionPending) {
			this.handleStoreDream4();
			return;
		}
		this.actionPending = false;
	}
	
	
	
	private void handleStoreDream4() {
		// Hotspot 0 returns to the corridor; hotspot 3 enters the burning kitchen unless its fire
		// is out, in which case storeNote is overwritten and shown.
		switch (this.hoverIndex) {
		case 0:
			this.bgImageLeft = null;
			this.bgImageRight = null;
			this.bgLeftName = "zl1";
			this.bgRightName = "zl2";
			this.personFrames[0] = null;
			this.personFrames[0] = MyMIDlet.loadImage("lz1");
			this.personFrames[1] = null;
			this.personFrames[1] = MyMIDlet.loadImage("lz2");
			this.personFrames[2] = null;
			this.personFrames[2] = MyMIDlet.loadImage("lz2");
			this.sceneId = 5;
			this.sceneMode = 4;
			this.slideOffset = 240;
			this.viewingRight = false;
			this.lastTickTime = 0L;
			break;
		case 3:
			if (!this.fireDone[2]) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.personFrames[0] = null;
				this.personFrames[0] = MyMIDlet.loadImage("s1");
				this.personFrames[1] = null;
				this.personFrames[1] = MyMIDlet.loadImage("s2");
				this.personFrames[2] = null;
				this.personFrames[2] = MyMIDlet.loadImage("s3");
				this.bgLeftName = "Kitchen2";
				this.bgRightName = "Kitchen1";
				this.sceneId = 14;
				this.sceneMode = 4;
				this.slideOffset = 0;
				this.viewingRight = true;
				this.lastTickTime = 0L;
				break;
			}
			this.actionPending = true;
			// This changes the shared script text, so later store messages in this chapter show it
			// too.
			this.script.storeNote = "火太大了，进不去了";
			break;
		}
	}
	
	
	
	private void handleStore() {
		// Store in chapters 1 and 2. In chapter 1 hotspot 1 sets foundItem when hasZippo is held,
		// and the empty text only appears on a later select because the check comes before the
		// set. In chapter 2 it gives the key once keyReady is set, and any later select shows the
		// empty text.
		switch (this.hoverIndex) {
		case 0:
			this.bgImageLeft = null;
			this.bgImageRight = null;
			this.bgLeftName = "zl1";
			this.bgRightName = "zl2";
			this.personFrames[0] = null;
			this.personFrames[0] = MyMIDlet.loadImage("lz1");
			this.personFrames[1] = null;
			this.personFrames[1] = MyMIDlet.loadImage("lz2");
			this.personFrames[2] = null;
			this.personFrames[2] = MyMIDlet.loadImage("lz2");
			this.sceneId = 5;
			this.sceneMode = 4;
			this.slideOffset = 240;
			this.viewingRight = false;
			this.lastTickTime = 0L;
			break;
		case 1:
			switch (this.chapter) {
			case 1:
				if (this.foundItem) {
					this.script.storeNote = "里面什么也没有，还是到别处看看去吧！";
				}
				if (this.hasZippo) {
					this.foundItem = true;
				}
				break;
			case 2:
				if (!this.hasKey && this.keyReady) {
					this.hasKey = true;
					this.script.storeNote = "一把钥匙";
					break;
				}
				this.script.storeNote = "里面什么也没有，还是到别处看看去吧！";
				break;
			}
			this.actionPending = true;
			break;
		case 2:
			switch (this.chapter) {
			case 1:
				if (this.noteRead[0]) {
					this.noteRead[1] = true;
					break;
				}
				break;
			case 2:
				if (!this.eventsDone[3]) {
					this.eventsDone[3] = true;
					this.actionPending = true;
					break;
				}
				break;
			}
			break;
		case 3:
			switch (this.chapter) {
			case 2:
			case 3:
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "Kitchen2";
				this.bgRightName = "Kitchen1";
				this.personFrames[0] = null;
				this.personFrames[0] = MyMIDlet.loadImage("Fire1");
				this.personFrames[1] = null;
				this.personFrames[1] = MyMIDlet.loadImage("Fire2");
				this.personFrames[2] = null;
				this.personFrames[2] = MyMIDlet.loadImage("Fire3");
				this.sceneId = 14;
				this.sceneMode = 4;
				this.slideOffset = 0;
				this.viewingRight = true;
				this.lastTickTime = 0L;
				break;
			}
			break;
		}
	}
	
	
	
	private void handleCorridorStep() {
		// Same step pattern for the corridor in chapters 1 and 2.
		if (!this.actionPending) {
			this.handleCorridor();
			return;
		}
		this.actionPending = false;
	}
	
	
	
	private void handleCorridor() {
		// The door, hotspot 1 on the right, opens the fire room with a key and a window item, asks
		// for an item with a key but none, and otherwise shows a text chosen by chapter and
		// eventsDone. Hotspots 2 and 3 flip windows; hotspot 3 on the right enters the dark
		// corridor in chapter 1 after foundItem and in chapter 2 always.
		switch (this.hoverIndex) {
		case 0:
			if (!this.viewingRight) {
				this.slideIn();
			} else {
				this.slideOut();
			}
			break;
		case 1:
			if (!this.viewingRight) {
				if (this.pointerState == 1) {
					this.bgImageLeft = null;
					this.bgImageRight = null;
					this.bgLeftName = "WS1";
					this.bgRightName = "WS2";
					this.storeOpen = false;
					this.slideOffset = 0;
					this.sceneId = 1;
					this.sceneMode = 4;
					this.viewingRight = true;
					this.lastTickTime = 0L;
				}
			} else if (this.hasKey) {
				if (!this.gotItems[0] && !this.gotItems[1]) {
					this.dialogLine = 3;
					this.actionPending = true;
				} else {
					this.bgImageLeft = null;
					this.bgImageRight = null;
					this.bgLeftName = "tk";
					this.bgRightName = "tv";
					this.overlayImage = MyMIDlet.loadImage("st");
					this.storeOpen = false;
					this.slideOffset = 0;
					this.sceneId = 6;
					this.sceneMode = 4;
					this.viewingRight = true;
					this.lastTickTime = 0L;
				}
			} else if (this.chapter == 1) {
				this.dialogLine = 7;
				this.actionPending = true;
			} else if (!allTrue(this.eventsDone)) {
				this.dialogLine = 2;
				this.actionPending = true;
			} else if (this.chapter == 2) {
				// Nothing in this class sets keyReady true, so until it is true the door hands the
				// display to midlet.canvas.
				if (!this.keyReady) {
					//拼图的返回键会丢弃画布，再次来到门前时重建
					if (this.midlet.canvas == null) {
						this.midlet.canvas = new GameCanvas(this.midlet);
					}
					MyMIDlet.instance.display.setCurrent(this.midlet.canvas);
					return;
				}
				this.dialogLine = 2;
				this.actionPending = true;
			} else {
				this.dialogLine = 2;
				this.actionPending = true;
			}
			break;
		case 2:
			if (this.pointerState == 1) {
				if (this.choiceFlags[1]) {
					this.choiceFlags[1] = false;
				} else {
					this.choiceFlags[1] = true;
				}
				if (this.chapter != 1) {
					if (this.eventsDone[0]) {
						this.dialogLine = 1;
					} else {
						this.eventsDone[0] = true;
						this.dialogLine = 0;
					}
				} else {
					this.dialogLine = 2;
				}
				this.actionPending = true;
				break;
			}
			break;
		case 3:
			switch (this.chapter) {
			case 0:
				if (this.pointerState == 1) {
					if (this.choiceFlags[0]) {
						this.choiceFlags[0] = false;
					} else {
						this.choiceFlags[0] = true;
					}
					if (this.gotItems[0] || this.gotItems[1]) {
						this.dialogLine = 2;
						this.actionPending = true;
					} else if (this.hoverIndex == 3 && !this.gotItems[0] && !this.gotItems[1]) {
						this.sceneMode = 7;
						this.bgImageRight = null;
						this.bgImageRight = MyMIDlet.loadImage("windows");
						this.propImage = null;
						this.propImage = MyMIDlet.loadImage("hammer");
						this.lineIndex = 1;
					}
					break;
				}
				break;
			case 1:
				if (this.pointerState == 1) {
					if (!this.viewingRight) {
						if (this.choiceFlags[0]) {
							this.choiceFlags[0] = false;
						} else {
							this.choiceFlags[0] = true;
						}
						if (!this.gotItems[0] && !this.gotItems[1]) {
							if (this.hoverIndex == 3 && !this.gotItems[0] && !this.gotItems[1]) {
								this.sceneMode = 7;
								this.bgImageRight = null;
								this.bgImageRight = MyMIDlet.loadImage("windows");
								this.propImage = null;
								this.propImage = MyMIDlet.loadImage("hammer");
								this.lineIndex = 1;
							}
							break;
						}
						this.dialogLine = 2;
						this.actionPending = true;
						break;
					} else if (this.foundItem) {
						this.bgImageLeft = null;
						this.bgImageRight = null;
						this.bgLeftName = "zl3";
						this.bgRightName = "zl3";
						this.sceneId = 12;
						this.sceneMode = 4;
						this.cursorX = 0;
						this.slideOffset = 0;
						this.viewingRight = true;
						this.lastTickTime = 0L;
						break;
					} else {
						this.dialogLine = 6;
						this.actionPending = true;
						break;
					}
				}
				break;
			case 2:
				if (this.pointerState == 1) {
					if (!this.viewingRight) {
						if (this.choiceFlags[0]) {
							this.choiceFlags[0] = false;
						} else {
							this.choiceFlags[0] = true;
						}
						if (this.eventsDone[1]) {
							this.dialogLine = 1;
						} else {
							this.eventsDone[1] = true;
							this.dialogLine = 0;
						}
						this.actionPending = true;
						break;
					}
					this.bgImageLeft = null;
					this.bgImageRight = null;
					this.bgLeftName = "zl3";
					this.bgRightName = "zl3";
					this.sceneId = 12;
					this.darkCorridorRects[1][0] = Math.abs(this.random.nextInt() % 170 + 50);
					this.darkCorridorRects[1][1] = Math.abs(this.random.nextInt() % 170 + 130);
					this.sceneMode = 4;
					this.cursorX = 0;
					this.slideOffset = 0;
					this.viewingRight = true;
					this.lastTickTime = 0L;
					break;
				}
				break;
			}
			break;
		case 4:
			switch (this.chapter) {
			case 1:
			case 2:
				if (!this.viewingRight) {
					this.bgImageLeft = null;
					this.bgImageRight = null;
					for (int i = 0; i < 4; ++i) {
						if (this.loadingIcons[i] == null) {
							this.loadingIcons[i] = MyMIDlet.loadImage(new StringBuffer("m").append(i).toString());
						}
					}
					this.bgLeftName = "Store";
					this.bgRightName = "Store";
					this.personFrames[0] = null;
					this.personFrames[0] = MyMIDlet.loadImage("cat1");
					this.personFrames[1] = null;
					this.personFrames[1] = MyMIDlet.loadImage("cat2");
					this.personFrames[2] = null;
					this.personFrames[2] = MyMIDlet.loadImage("cat3");
					if (!this.storeOpen) {
						this.storeOpen = true;
					} else {
						this.storeOpen = false;
					}
					this.slideOffset = 240;
					this.sceneId = 11;
					if (this.chapter != 1) {
						this.storeRects[2][0] = Math.abs(this.random.nextInt() % 170 + 50);
						this.storeRects[2][1] = Math.abs(this.random.nextInt() % 170 + 130);
					}
					this.sceneMode = 4;
					this.viewingRight = false;
					this.lastTickTime = 0L;
					break;
				}
				break;
			}
			break;
		
		}
	}
	
	
	//主按键逻辑
	private void handleDream1Select() {
		// Chapter 0 routing; this is the only chain with the keypad (2) and window choice (7)
		// handlers.
		switch (this.sceneMode) {
		case 0:
			this.scrollText();
			break;
		case 1:
			this.handleBedroomStepDream1();
			break;
		case 2:
			this.handlePhoneDial();
			break;
		case 5:
			this.handleCorridorStepDream1();
			break;
		case 6:
			this.handleLivingRoomStepDream1();
			break;
		case 7:
			this.handleWindowPick();
			break;
		case 8:
			this.handleDigitPad(); 
			break;
		case 9:
			this.handlePhoneCall();
			break;
		case 10:
			this.nextDialogLine();
			break;
		default:
			break;
		}
	}
	
	//对话推进
	private void nextDialogLine() {
		// Each select shows the next ending line; slideOffset 0 and lastTickTime 0 prepare the
		// closing bars that start once the last line has passed.
		if (this.dialogLine < script.endingLinesDream1.length) {
			++this.dialogLine;
			this.slideOffset = 0;
			this.lastTickTime = 0L;
		}
	}
	
	private void leaveWindow() {
		// Back from the window choice without taking anything: restores the corridor's right
		// background and arrow image and returns to scene 5.
		this.bgImageRight = null;
		this.bgImageRight = MyMIDlet.loadImage("zl2");
		this.propImage = null;
		this.propImage = MyMIDlet.loadImage("jt");
		this.lineIndex = 0;
		this.sceneMode = 5;
		this.actionPending = false;
		this.waitingPress = false;
		this.lineIndex = 0;
		this.keyHeld[1] = false;
	}
	
	/*
	 * 退出拨号，回到房间画面
	 * */
	private void leaveDialPad() {
		// Back from the keypad: clears the dialled digits and returns to the bedroom with its
		// right background.
		this.bgImageRight = null;
		this.bgImageRight = MyMIDlet.loadImage("WS2");
		this.phoneImage = null;
		this.enteredCode="";
		this.sceneMode = 1;
		this.keyHeld[1] = false;
	}
	
	
	private void handleDigitEntry() {
		// Same two-press entry as handleDigitPad while input is short; once input is full, the
		// next select clears sceneTimer and sets dialogShown, which starts the closing bars in
		// drawPasswordScene. A wrong full answer continues the same way.
		if (this.inputIndex > 5 + this.chapter * 2 && this.pointerState == 1) {
			this.dialogShown = false;
			if (this.input.length() < this.sequence.length()) {
				if (!this.actionPending) {
					this.input = new StringBuffer(String.valueOf(input)).append(this.hoverIndex).toString();
					this.sceneTimer = 0L;
					this.actionPending = true;
					return;
				}
				this.actionPending = false;
			}else if (this.input.length() == this.sequence.length()) {
				this.sceneTimer = 0L;
				this.dialogShown = true;
			}
		}		
	}
	
	
	
	private void handleDigitPad() {
		// Accepts picks only after the flashing ends and while input is shorter than sequence. One
		// select appends the hovered digit and sets actionPending, which shows the highlight on
		// that key instead of the cursor; the next select clears it, so each digit takes two
		// presses.
		if (this.inputIndex > 5 + this.chapter * 2 && this.pointerState == 1 && this.input.length() < this.sequence.length()) {
			if (!this.actionPending) {
				this.input = new StringBuffer(String.valueOf(input)).append(this.hoverIndex).toString();
				this.lastTickTime = 0L;
				this.actionPending = true;
				return;
			}
			this.actionPending = false;
		}
	}

	
	
	// 选中刀或锤子后确认，第二次确认时记录所拿物品并回到场景
	private void handleWindowPick() {
		if (this.waitingPress) {
			if (this.hoverIndex == 2) {
				this.lineIndex = 4;
			} else {
				this.lineIndex = 5;
			}
			this.waitingPress = false;
			return;
		}
		if (this.lineIndex == 4 || this.lineIndex == 5) {
			this.sceneMode = 5;
			this.actionPending = false;
			this.bgImageRight = null;
			this.bgImageRight = MyMIDlet.loadImage("zl2");
			this.propImage = null;
			this.propImage = MyMIDlet.loadImage("jt");
			this.lineIndex = 0;
			if (this.hoverIndex == 2) {
				this.gotItems[0] = true;
			}
			if (this.hoverIndex == 3) {
				this.gotItems[1] = true;
			}
		}
		this.waitingPress = true;
	}


	
	private void handleLivingRoomStepDream2() {
		// With a message open on hotspot 3, select goes straight back to handleLivingRoom instead
		// of closing it.
		if (!this.actionPending) {
			this.handleLivingRoom();
			return;
		}
		if (this.hoverIndex == 3) {
			this.handleLivingRoom();
		}else {
			this.actionPending = false;
		}
	}
	
	
	
	private void handleLivingRoomStepDream1() {
		// Closing the hotspot 3 message leads to the number pad: in chapter 0 only after
		// fireSpread, in chapter 1 always.
		switch (this.chapter) {
		case 0:
			if (!this.actionPending) {
				this.handleLivingRoom();
				return;
			}
			if (this.hoverIndex == 3) {
				this.actionPending = false;
				if (this.fireSpread) {
					this.loadBossAssets();
					this.sceneMode = 8;
				}
				break;
			}
			this.actionPending = false;
			break;
		case 1:
			if (!this.actionPending) {
				this.handleLivingRoom();
				return;
			}
			if (this.hoverIndex == 3) {
				this.actionPending = false;
				this.loadBossAssets();
				this.sceneMode = 8;
			}else{
				this.actionPending = false;
			}
			break;
		}
	}
	
	
	
	private void handleCorridorStepDream1() {
		if (!this.actionPending) {
			this.handleCorridorDream1();
			return;
		}
		this.actionPending = false;
	}
	
	
	
	private void handlePhoneDial() {
		// A select when enteredCode already equals script.phoneNumber starts the call. Otherwise a
		// hovered key appends its digit: row i gives i + 1, and row 9 is set to -1 so it gives 0;
		// row 4 appends "5". hoverIndex is changed here, but the next cursor draw sets it again.
		if (this.enteredCode.equals(this.script.phoneNumber)) {
			this.bgImageRight = null;
			this.bgImageRight = MyMIDlet.loadImage("call");
			this.sceneMode = 9;
			return;
		}
		if (this.hoverIndex != 111) {
			this.hoverPos[0] = this.script.dialKeyRects[this.hoverIndex][0];
			this.hoverPos[1] = this.script.dialKeyRects[this.hoverIndex][1];
			this.hoverActive = true;
			// 第10个按键对应数字0
			if (this.hoverIndex == 9) {
				this.hoverIndex = -1;
			}
			this.enteredCode = new StringBuffer(String.valueOf(enteredCode)).append(this.hoverIndex + 1).toString();
		}
	}
	
	
	
	private void handlePhoneCall() {
		// Each select advances lineIndex up to callLinesDream1.length - 1, a bound shared by the
		// chapter 1 call lists. At the end, without foundItem, bedroom texts are rewritten for the
		// call that ran (hotspot 1 or 3) and the bedroom returns; with foundItem the dark corridor
		// is entered directly, keeping the current left background.
		if (this.lineIndex < script.callLinesDream1.length-1) {
			if(lineIndex == 0) {
				this.bgImageRight = null;
				this.bgImageRight = MyMIDlet.loadImage("call");
			}
			++ this.lineIndex;
		}else {
			if(!this.foundItem) {
				if(this.hoverIndex == 1) {
					script.bedroomLinesDream2[1] = "电话线路似乎出问题了，没有提示音。";
					this.phoneDone = true;
					script.bedroomLinesDream2[4] = "有一支Zippo打火机";
				}
				if(this.hoverIndex == 3) {
					script.bedroomLinesDream2[3] = "珍妮，我一定会查清这一切的，我向你保证！";
					script.bedroomRightLinesDream2[1] = "我要赶快！";
					this.boyNotified = true;
				}
				this.actionPending = false;
				this.phoneDone = true;
				this.bgImageRight = null;
				this.bgImageRight = MyMIDlet.loadImage("WS2");
				this.phoneImage = null;
				this.enteredCode="";
				this.sceneMode = 1;
				this.lineIndex = 0;
			}else {
				this.bgImageRight = null;
				this.bgImageRight = MyMIDlet.loadImage("zl3");
				this.sceneMode = 12;
				this.lineIndex = 0;
			}
		}
	}
	
	
	
	private void handleBedroomStep() {
		// After a message closes, the chapter 2 drawer text is set from hasZippo, and hotspot 2 on
		// the right leads to the corridor. scrollOffset always returns to 0, so the next message
		// starts at its first line.
		if (!this.actionPending) {
			this.handleBedroom();
		}else {
			if (!this.hasZippo) {
				this.script.bedroomLinesDream3[4] = "有4节1号电池";
			}else {
				this.script.bedroomLinesDream3[4] = "什么都没有了";		
			}
			if (this.viewingRight && this.pointerState == 1 && this.hoverIndex == 2) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "zl1";
				this.bgRightName = "zl2";
				this.sceneId = 5;
				this.sceneMode = 4;
				this.slideOffset = 240;
				this.viewingRight = false;
				this.lastTickTime = 0L;
			}
			this.actionPending = false;
		}
		this.scrollOffset = 0;
	}
	
	
	
	private void handleBedroomStepDream2() {
		// Right after handling a hotspot, left hotspot 1 starts the first call until phoneDone,
		// and left hotspot 3 starts the second once phoneDone and until boyNotified. Closing a
		// message rewrites texts by progress; hotspot 2 on the right leads to the corridor only
		// after both calls.
		if (!this.actionPending) {
			this.handleBedroomDream2();
			if(this.hoverIndex == 1 && !phoneDone && !viewingRight) {
				this.bgImageRight = null;
				this.bgImageRight = MyMIDlet.loadImage("call");
				this.sceneMode = 9;
			}
			if(this.hoverIndex == 3 && phoneDone && !viewingRight && !boyNotified) {
				this.bgImageRight = null;
				this.bgImageRight = MyMIDlet.loadImage("call");
				this.sceneMode = 9;
			}
		}else{
			if(this.phoneDone) {
				if (!this.hasZippo) {
					this.script.bedroomLinesDream2[4] = "有一支Zippo打火机，打不着火，估计已经没有油了。";
				}else {
					this.script.bedroomLinesDream2[4] = "什么都没有了";
					this.script.storeNote = "打火机油！正好给火机加点油。";		
				}
				if(this.boyNotified) {
					this.script.bedroomLinesDream2[3] = "珍妮，我一定会查清这一切的，我向你保证！";
				}
			}else {
				this.script.bedroomLinesDream2[4] = "还是先接电话吧";
			}
			if (this.viewingRight && this.phoneDone && this.boyNotified && this.pointerState == 1 && this.hoverIndex == 2) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "zl1";
				this.bgRightName = "zl2";
				this.sceneId = 5;
				this.sceneMode = 4;
				this.slideOffset = 240;
				this.viewingRight = false;
				this.lastTickTime = 0L;
			}
			this.actionPending = false;
		}
		this.scrollOffset = 0;
	}
	
	
	
	private void handleBedroomStepDream1() {
		// Texts are rewritten after each message from hasKey, hasZippo, callMade and phoneDone.
		// With callMade and hasZippo but no phoneDone, left hotspot 1 opens the keypad; the exit
		// at right hotspot 2 needs hasKey, hasZippo and phoneDone.
		if (!this.actionPending) {
			this.handleBedroomDream1();
		}else {
			if (this.hasKey) {
				this.script.bedroomLinesDream1[2] = "一张单人床，是的，是我的床吧。";
				if (!this.hasZippo) {
					this.script.bedroomLinesDream1[4] = "钥匙正合适，打开抽屉，里边有一本日记，记录了一些行程。";
				}else {
					this.script.bedroomLinesDream1[4] = "里边只有一个笔记本，里边记录了一些行程，基本都是去看某些医生。";		
				}
			}
			if(this.callMade && this.hasZippo) {
				this.script.bedroomLinesDream1[1] = "就拨一个号试试吧。";
				if (this.phoneDone) {
					this.script.bedroomLinesDream1[1] = "电话线路似乎出问题了，没有提示音。";
					this.script.bedroomLinesDream1[3] = "三个面目狰狞的人…我…绝不会认识他们。";		
					this.script.bedroomRightLinesDream1[1] = "我要赶快出去，离开这个鬼地方，我要赶快！";
				}else if(!this.viewingRight && this.hasZippo && this.hoverIndex == 1){
					this.bgImageRight = null;
					this.bgImageRight = MyMIDlet.loadImage("Phone");
					this.phoneImage = null;
					this.phoneImage = MyMIDlet.loadImage("PhoneNum");
					this.sceneMode = 2;
				}
			}
			if (this.viewingRight && this.hasKey && this.phoneDone && this.hasZippo && this.pointerState == 1 && this.hoverIndex == 2) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "zl1";
				this.bgRightName = "zl2";
				this.sceneId = 5;
				this.sceneMode = 4;
				this.slideOffset = 240;
				this.viewingRight = false;
				this.lastTickTime = 0L;
			}
			this.actionPending = false;
		}
		this.scrollOffset = 0;
	}
	
	
	
	private void scrollText() {
		// Scrolls the title card text line by line; once scrollOffset reaches lineCount - 2, the
		// next select closes it and sets scrollOffset to 160, the full bar height that
		// drawTitleCard then opens.
		if (this.actionPending) {
			if (this.scrollOffset < this.lineCount - 2) {
				++this.scrollOffset;
				return;
			}
			this.actionPending = false;
			this.scrollOffset = 160;
		}
	}
	
	
	
	private void handleLivingRoom() {
		// Hotspot 1 sets seenFirstItem and changes its line; hotspot 2 starts the fire only after
		// that and always zeroes lastTickTime so drawLivingRoom restarts its timer; hotspot 3
		// responds only after fireSpread.
		switch (this.hoverIndex) {
		case 0:
			if (this.pointerState == 1) {
				this.bgImageLeft = null;
				this.bgImageRight = null;
				this.bgLeftName = "zl1";
				this.bgRightName = "zl2";
				this.personFrames[0] = null;
				this.personFrames[0] = MyMIDlet.loadImage("lz1");
				this.personFrames[1] = null;
				this.personFrames[1] = MyMIDlet.loadImage("lz2");
				this.personFrames[2] = null;
				this.personFrames[2] = MyMIDlet.loadImage("lz3");
				this.sceneId = 5;
				this.sceneMode = 4;
				this.slideOffset = 0;
				this.viewingRight = true;
				this.lastTickTime = 0L;
				break;
			}
			break;
		case 1:
			this.seenFirstItem = true;
			if (this.pointerState == 1) {
				this.actionPending = true;
				this.script.livingRoomLines[0] = "只有个遥控器，没别的了";
				break;
			}
			break;
		case 2:
			if (this.seenFirstItem) {
				this.fireStarted = true;
				if (this.pointerState == 1) {
					this.actionPending = true;
				}
			}
			this.lastTickTime = 0L;
			break;
		case 3:
			if (this.fireSpread) {
				this.actionPending = true;
				break;
			}
			break;
		}
	}
	
	
	
	private void loadPhoneAssets() {
		// Prepares the chapter 3 code scene: reloads the ten digits, sets bgImageLeft and
		// overlayImage, clears bgImageRight for the ending art, and loads the item frames chosen
		// by gotItems with the matching slotY.
		this.propImage = null;
		this.phoneImage = null;
		this.phoneImage = MyMIDlet.loadImage("PhoneNum");
		this.bgImageLeft = null;
		this.bgImageLeft = MyMIDlet.loadImage("boss4");
		this.bgImageRight = null;
		this.overlayImage = null;
		this.overlayImage = MyMIDlet.loadImage("z");
		this.dialogFrames[0] = null;
		this.dialogFrames[1] = null;
		for (int i = 0; i < this.digitImages.length; ++i) {
			this.digitImages[i] = null;
			this.digitImages[i] = MyMIDlet.loadImage(new StringBuffer(String.valueOf(i)).toString());
		}
		if (this.gotItems[0]) {
			this.personFrames[0] = null;
			this.overlayFrames[0] = MyMIDlet.loadImage("k01");
			this.personFrames[1] = null;
			this.overlayFrames[1] = MyMIDlet.loadImage("k02");
			this.personFrames[2] = null;
			this.overlayFrames[2] = MyMIDlet.loadImage("k03");
			this.slotY[0] = 200;
			this.slotY[1] = 60;
			this.slotY[2] = 100;
		}
		if (this.gotItems[1]) {
			this.personFrames[0] = null;
			this.personFrames[0] = MyMIDlet.loadImage("h01");
			this.personFrames[1] = null;
			this.personFrames[1] = MyMIDlet.loadImage("h02");
			this.personFrames[2] = null;
			this.personFrames[2] = MyMIDlet.loadImage("h03");
		}
	}
	
	
	
	private void loadBossAssets() {
		// Loads the number pad scene for the current chapter, building names from it: chapter 1
		// gives "rt1", "boss11" and "boss12". Item frames go into overlayFrames only where a slot
		// is empty, and the chapter transitions clear them.
		this.propImage = null;
		this.propImage = MyMIDlet.loadImage(new StringBuffer("rt").append(this.chapter).toString());
		this.phoneImage = null;
		this.phoneImage = MyMIDlet.loadImage("PhoneNum");
		this.bgImageLeft = null;
		this.bgImageLeft = MyMIDlet.loadImage(new StringBuffer("boss").append(this.chapter).append("1").toString());
		this.bgImageRight = null;
		this.bgImageRight = MyMIDlet.loadImage(new StringBuffer("boss").append(this.chapter).append("2").toString());
		this.overlayImage = null;
		this.overlayImage = MyMIDlet.loadImage("z");
		this.dialogFrames[0] = null;
		this.dialogFrames[0] = MyMIDlet.loadImage("x1");
		this.dialogFrames[1] = null;
		this.dialogFrames[1] = MyMIDlet.loadImage("x2");
		for (int i = 0; i < this.digitImages.length; ++i) {
			this.digitImages[i] = null;
			this.digitImages[i] = MyMIDlet.loadImage(new StringBuffer(String.valueOf(i)).toString());
		}
		if (this.gotItems[0]) {
			this.personFrames[0] = null;
			if (this.overlayFrames[0] == null) {
				this.overlayFrames[0] = MyMIDlet.loadImage("k01");
			}
			this.personFrames[1] = null;
			if (this.overlayFrames[1] == null) {
				this.overlayFrames[1] = MyMIDlet.loadImage("k02");
			}
			this.personFrames[2] = null;
			if (this.overlayFrames[2] == null) {
				this.overlayFrames[2] = MyMIDlet.loadImage("k03");
			}
			this.slotY[0] = 200;
			this.slotY[1] = 60;
			this.slotY[2] = 100;
		}
		if (this.gotItems[1]) {
			this.personFrames[0] = null;
			if (this.overlayFrames[0] == null) {
				this.overlayFrames[0] = MyMIDlet.loadImage("h01");
			}
			this.personFrames[1] = null;
			if (this.overlayFrames[1] == null) {
				this.overlayFrames[1] = MyMIDlet.loadImage("h02");
			}
			this.personFrames[2] = null;
			if (this.overlayFrames[2] == null) {
				this.overlayFrames[2] = MyMIDlet.loadImage("h03");
			}
		}
	}

	
	
	public final void keyReleased(final int n) {
		// Clears the held state of each key; releasing select also ends the keypad highlight.
		switch (n) {
		case KEY_STAR:
		case -6: //左软键
		case -5: //确认键
		case KEY_NUM5:
			this.keyHeld[0] = false;
			this.hoverActive = false;
			break;		
		case KEY_NUM8: //下方向键
		case -2:
			this.keyHeld[5] = false;
			break;
		case KEY_NUM2: //上方向键
		case -1:
			this.keyHeld[4] = false;
			break;
		case KEY_NUM6: //右方向键
		case -4:
			this.keyHeld[3] = false;
			break;
	
		case KEY_NUM4: //左方向键
		case -3:
			this.keyHeld[2] = false;
			break;
		case -7: //右软键（退出）
		case KEY_POUND:
			this.keyHeld[1] = false;
			break;
		}
	}
	
	
	
	public final void drawWrappedText(final Graphics g, String s, int n, final int n2, int i, final int n3) {
		// Draws s from (n2, i) in lines no wider than n, moving n3 down per line. measureLine
		// gives each break, a break at a newline drops it, and the text left after the last break
		// is drawn as the final line. lineCount gets the number of breaks, one less than the lines
		// drawn.
		int lineIndex = 0;
		while (true) {
			final int measureLine;
			if ((measureLine = measureLine(s, g.getFont(), n)) == 0) {
				break;
			}
			String substring;
			if (s.charAt(measureLine - 1) == '\n') {
				substring = s.substring(0, measureLine - 1);
			} else {
				substring = s.substring(0, measureLine);
			}
			g.drawString(substring, n2, i, 0);
			s = s.substring(measureLine, s.length());
			i += n3;
			lineIndex++;
		}
		g.drawString(s, n2, i, 0);
		this.lineCount = lineIndex;
	}
	
	
	
	private static int measureLine(final String str, final Font font, final int n) {
		// Returns the length of the next line: i + 1 for a newline at i, or the index of the first
		// character that would push the width past n. 0 means the rest fits, and also results when
		// the first character alone is too wide, so the caller then draws the rest as one line.
		int n2 = 0;
		for (int i = 0; i < str.length(); ++i) {
			char char1;
			if ((char1 = str.charAt(i)) == '\n') {
				return i + 1;
			}
			n2 += font.charWidth(char1);
			if (n2 > n) {
				return i;
			}
		}
		return 0;
	}
	
	
	
	public static boolean hasSave() {
		// Opens or creates the "SM" store and reports whether it holds any record; any exception
		// counts as no save.
		try {
			final RecordStore openRecordStore;
			if ((openRecordStore = RecordStore.openRecordStore("SM", true)).getNumRecords() <= 0) {
				openRecordStore.closeRecordStore();
				return false;
			}
			openRecordStore.closeRecordStore();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	
	
	public final void loadGame() {
		// Reads record 1 in the exact order saveGame writes: a byte, five booleans and three ints,
		// 18 bytes. With no record nothing changes.
		try {
			final RecordStore openRecordStore;
			if ((openRecordStore = RecordStore.openRecordStore("SM", true)).getNumRecords() > 0) {
				final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(openRecordStore.getRecord(1));
				final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
				this.chapter = dataInputStream.readByte();
				this.choiceFlags[0] = dataInputStream.readBoolean();
				this.choiceFlags[1] = dataInputStream.readBoolean();
				this.gotItems[0] = dataInputStream.readBoolean();
				this.gotItems[1] = dataInputStream.readBoolean();
				this.survived = dataInputStream.readBoolean();
				this.slotY[0] = dataInputStream.readInt();
				this.slotY[1] = dataInputStream.readInt();
				this.slotY[2] = dataInputStream.readInt();
				dataInputStream.close();
				byteArrayInputStream.close();
			}
			openRecordStore.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void saveGame() {
		// The first save adds the record, which gets ID 1 in a new store; later saves overwrite
		// record 1 in place.
		try {
			final RecordStore openRecordStore = RecordStore.openRecordStore("SM", true);
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			final DataOutputStream dataOutputStream;
			(dataOutputStream = new DataOutputStream(byteArrayOutputStream)).writeByte(this.chapter);
			dataOutputStream.writeBoolean(this.choiceFlags[0]);
			dataOutputStream.writeBoolean(this.choiceFlags[1]);
			dataOutputStream.writeBoolean(this.gotItems[0]);
			dataOutputStream.writeBoolean(this.gotItems[1]);
			dataOutputStream.writeBoolean(this.survived);
			dataOutputStream.writeInt(this.slotY[0]);
			dataOutputStream.writeInt(this.slotY[1]);
			dataOutputStream.writeInt(this.slotY[2]);
			if (openRecordStore.getNumRecords() > 0) {
				openRecordStore.setRecord(1, byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
			} else {
				openRecordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
			}
			openRecordStore.closeRecordStore();
			dataOutputStream.close();
			byteArrayOutputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void toggleMusic(final boolean b) {
		// true restarts the looping MIDI resource /k01.mid with a new player, stopping any current
		// one first; false stops and closes the player. Errors are printed.
		if (b) {
			try {
				if (this.midiPlayer != null) {
					this.stopMusic();
				}
				this.midiPlayer = null;
				this.midiPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/k01.mid"), "audio/midi");
				this.midiPlayer.realize();
				this.midiPlayer.setLoopCount(-1);
				this.midiPlayer.start();
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			return;
		}
		if (this.midiPlayer !=null) {
			this.stopMusic();
		}
	}
	

	
	private void stopMusic() {
		// Stops, closes and drops the player; a MediaException from stop skips close and keeps the
		// reference.
		try {
			this.midiPlayer.stop();
			this.midiPlayer.close();
			this.midiPlayer = null;
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}
	
}
