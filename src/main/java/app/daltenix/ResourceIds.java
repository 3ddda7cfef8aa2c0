package app.daltenix;

import daltenix.R;

/**
 * Resource ids of the picture-book part, read by name. Fields are not final, like the other
 * holders: callers read the current value at run time.
 */
public final class ResourceIds {
    public static int ageTv = R.id.ageTv;
    public static int background = R.id.background;
    public static int backview = R.id.backview;
    public static int expanded_menu = R.id.expanded_menu;
    public static int id_indicator = R.id.id_indicator;
    public static int imgBack = R.id.imgBack;
    public static int imvAuthor = R.id.imvAuthor;
    public static int imvCover = R.id.imvCover;
    public static int imvDecoration = R.id.imvDecoration;
    public static int ivBook = R.id.ivBook;
    public static int ivRankTag = R.id.ivRankTag;
    public static int ivSelectIcon = R.id.ivSelectIcon;
    public static int ivVip = R.id.ivVip;
    public static int level = R.id.level;
    public static int levelRecycler = R.id.levelRecycler;
    public static int noscrollViewpager = R.id.noscrollViewpager;
    public static int recView = R.id.recView;
    public static int tvAge = R.id.tvAge;
    public static int tvAuthorName = R.id.tvAuthorName;
    public static int tvDate = R.id.tvDate;
    public static int tvDifficult = R.id.tvDifficult;
    public static int tvLevel = R.id.tvLevel;
    public static int tvLike = R.id.tvLike;
    public static int tvName = R.id.tvName;
    public static int tvRank = R.id.tvRank;
    public static int tvScore = R.id.tvScore;
    public static int tvStatus = R.id.tvStatus;
    public static int tvTitle = R.id.tvTitle;
    public static int tvType = R.id.tvType;
    public static int vgContent = R.id.vgContent;
    public static int vgDelete = R.id.vgDelete;
    public static int vgFragment = R.id.vgFragment;
    public static int viewpager = R.id.viewpager;
    public static int vpContainer = R.id.vpContainer;
}
