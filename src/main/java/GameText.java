/**
 * Holds all of the game's on-screen text: dialogue lines grouped by room and by dream number, a
 * single note string, a phone number embedded in one line, and a table of ten four-int entries.
 * Every field is filled in the constructor. Callers read the public arrays by index, so the
 * position of each line within its array matters.
 */
public final class GameText
{
    /**
     * Kept as a string of digits rather than a number and spliced into the billboard line built
     * below.
     */
    public String phoneNumber;
    public String[] livingRoomLines;
    public String[] bedroomLinesDream1;
    public String[] bedroomRightLinesDream1;
    public String[] callLinesDream1;
    public String[] endingLinesDream1;
    public String[] endingLinesDream2;
    public String[] corridorLines;
    public String[] bedroomLinesDream2;
    public String[] bedroomRightLinesDream2;
    public String[] callLinesDream2;
    public String[] photoLinesDream2;
    public String[] orderLinesDream2;
    public String storeNote;
    public String[] darkCorridorLinesDream2;
    public String[] bedroomLinesDream3;
    public String[] bedroomRightLinesDream3;
    public String[] corridorLinesDream3;
    public String[] bathroomLines;
    public String[] bathroomRightLines;
    public String[] kitchenLinesDream3;
    public String[] bedroomLinesDream4;
    public String[] bedroomRightLinesDream4;
    public String[] corridorLinesDream4;
    public String[] kitchenLinesDream4;
    /**
     * This is the only final field; every other field is public and can be reassigned by callers
     * after construction.
     */
    public final int[][] dialKeyRects;
    
    public GameText() {
        // Inserted into the billboard text of bedroomRightLinesDream1, so it has to be set before
        // that array is built.
        this.phoneNumber = "64118104";
        // Three living-room lines: a remote control, a TV showing only static, then a scream.
        this.livingRoomLines = new String[] { "有把遥控器，应该是电视遥控器。", "不知播到了什么频道，可是没有信号，都是雪花点！！", "啊！鬼！不要过来！不要过来 ……" };
        this.bedroomLinesDream1 = new String[] { "唔！！头好痛…这是什么地方？我怎么会在这里？！哦，这是我的房间，对这是我的房间，应该是…", "一部电话，应该还好用，可是我也不知道该打给谁。", "我睡过的床…！！被下边有把钥匙。", "三人合影照，里边的人感觉在哪里见过。", "锁上了，也不知是谁锁的。" };
        // StringBuffer joins the billboard text, the digits and the closing quote into one string,
        // which becomes entry 0; entry 1 is the line about staying inside.
        this.bedroomRightLinesDream1 = new String[] { new StringBuffer("一条街，空无一人，对面立着一块大宣传牌，“利德鬼屋，通往黑色魔域的神秘时空隧道，您将步入各种奇异的场景，全方位感受与魔屋的零距离互动。咨询电话：").append(this.phoneNumber).append("”。").toString(), "还是别出去了，我就呆在自己屋子里，我自己的……安全些…." };
        this.callLinesDream1 = new String[] { "欢迎致电！这里是三思利德鬼屋，恐怖的.啊啊厄嘶嘶嘶嘶…", "嘶嘶嘶…死啊死！！沙沙沙嘶嘶，杀杀！死死！！…", "啊！?啊！！！！！！！！！！！", "厄 啊.！！我的头！！！啊啊！！！" };
        this.endingLinesDream1 = new String[] { "呼呼…呼….这是什么东西！！", "唔厄…我的头….啊…不行 我要去休息一会" };
        this.endingLinesDream2 = new String[] { "哪里来的这么多血。", "得到一张碎纸" };
        // Eight corridor lines in fixed order: knife and hammer offers, the wind, a weapon
        // reminder, the two dropped-item lines with hammer before knife, a dark-room hint and a
        // locked door.
        this.corridorLines = new String[] { "窗台外边有一把水果刀,是否拿来防身.", "窗台外边有一把锤子,是否拿来防身.", "吹进阵阵凉风，但我感觉我并没有因此而觉得头脑清醒。", "我感觉还是在窗台上那把武器防身，也不知道还会遇到什么…", "有个小锤子掉下去了", "有个小刀掉下去了", "灯坏了里边太黑了，要找到zippo油才行", "门怎么锁了" };
        // Entry 0 contains a newline character inside the string, and entries 3 and 4 hold the
        // same text.
        this.bedroomLinesDream2 = new String[] { "铃~铃~铃~!\n这是谁的电话", "电话线路似乎出问题了，没有提示音。", "满床是血迹，可是我身上有没有什么伤…", "还是先接电话吧", "还是先接电话吧" };
        this.bedroomRightLinesDream2 = new String[] { "冷清的街道，冰冷的月光，死气沉沉", "那个像框里的三个人好象很面熟，我回去看看。" };
        this.callLinesDream2 = new String[] { "您好，这里是利德鬼屋", "刚才通话出现了线路故障，请问您嘶嘶嘶死死唦杀杀死死死…", "是谁！！倒是是谁！！！你要干什么！！！", "为什么我还在这里！？我要出去！！" };
        this.photoLinesDream2 = new String[] { "一家三口，这个小女孩…！！！", "天啊，这是珍妮，那么这就是我妻子艾伦，这个就是我…我？", "我怎么什么都不记得了…", "我得先出去，报警，出去，我要出去！" };
        this.orderLinesDream2 = new String[] { "您好，您要订购今日三思利德餐厅", "请送一份晚餐到梅林街10号", "一个小时内送货上门！", "能快点吗", "好就这样吧" };
        // A lone string rather than an array, unlike the other scene texts.
        this.storeNote = "里面什么也没有，还是到别处看看去吧！";
        this.darkCorridorLinesDream2 = new String[] { "这只耳环好像是我妻子的，应该还有一个.", "还是找到耳环再进去吧！", "饿了，定个饭吧" };
        this.bedroomLinesDream3 = new String[] { "我怎么在这？艾伦呢？珍妮！珍妮！", "电话线路似乎出问题了，没有提示音。", "满床是血迹，可是我身上有没有什么伤…", "我的妻儿……", "有4节1号电池" };
        this.bedroomRightLinesDream3 = new String[] { "冷清的街道，冰冷的月光，死气沉沉", "艾伦！珍妮！" };
        this.corridorLinesDream3 = new String[] { "得到一张纸片", "吹进阵阵凉风，但我感觉我并没有因此而觉得头脑清醒。", "门怎么锁了" };
        this.bathroomLines = new String[] { "得到一张纸片", "艾伦！这是谁干的，警察~警察~！太黑了，搬不走", "一堆还没洗的衣服" };
        this.bathroomRightLines = new String[] { "得到一张纸片", "一堆还没洗的衣服" };
        this.kitchenLinesDream3 = new String[] { "得到一张纸片", "还是点个火把，把老婆抬出来", "不好着火了，女儿还在客厅呢" };
        this.bedroomLinesDream4 = new String[] { "着火啦~！着火啦~！", "电话线路似乎出问题了，没有提示音。", "火已经烧到床上了", "我一定要查清楚你们怎么死的", "有4节1号电池" };
        this.bedroomRightLinesDream4 = new String[] { "救命啊~！救命啊~！", "火太大了，要去救火" };
        // Entries 0 and 1 are the same wind line, so lookups at either index show identical text.
        this.corridorLinesDream4 = new String[] { "吹进阵阵凉风，但我感觉我并没有因此而觉得头脑清醒。", "吹进阵阵凉风，但我感觉我并没有因此而觉得头脑清醒。", "里面着火了" };
        this.kitchenLinesDream4 = new String[] { "换上微波炉的电源", "火还太小，自动灭火装置感应不到啊，我得弄点更大的。", "找点电池来" };
        // Ten rows of four ints each; every row ends with 15 and 14, and only the first two values
        // vary from row to row.
        this.dialKeyRects = new int[][] { { 0x8A, 0x33, 0xF, 0xE }, { 0x78, 0x31, 0xF, 0xE }, { 0x68, 0x33, 0xF, 0xE }, { 0x5B, 0x3E, 0xF, 0xE }, { 0x53, 0x4A, 0xF, 0xE }, { 0x54, 0x59, 0xF, 0xE }, { 0x5C, 0x67, 0xF, 0xE }, { 0x6A, 0x6C, 0xF, 0xE }, { 0x7D, 0x6E, 0xF, 0xE }, { 0x8E, 0x69, 0xF, 0xE } };
    }
}
