/*
 * Declares integer constants named for styles, one public static final int per name, in a final
 * class that keeps no state and has no methods. Each value is a compile-time constant, so Java
 * copies it into every class that reads it. Changing a value here therefore reaches those readers
 * only after they are recompiled.
 */
package cn.zenrevik.autolite;

public final class R$style {
  /**
   * Values rise in declaration order but leave gaps (0x7f100000 is followed by 0x7f100119), so the
   * constants are not a contiguous range and one identifier cannot be computed from another by
   * adding an offset.
   */
  public static final int ActivityShowStyle = 0x7f100000;

  public static final int DlgBtnText = 0x7f100119;

  public static final int Home_Tab = 0x7f10011b;

  public static final int Home_Tab_Icon = 0x7f10011c;

  public static final int Home_Tab_Icon_Portrait = 0x7f10011d;

  public static final int Home_Tab_Portrait = 0x7f10011e;

  public static final int KwDialog = 0x7f10011f;

  public static final int KwDialogStyle = 0x7f100120;

  public static final int KwLoadingDialogStyle = 0x7f100121;

  public static final int NoPaddingETStyle = 0x7f100135;

  public static final int NoPaddingTVStyle = 0x7f100136;

  public static final int RecomFreeListenLabel = 0x7f100145;

  public static final int RecomPlayPauseBtnPortrait = 0x7f100146;

  public static final int RecomRowText = 0x7f100147;

  public static final int RecomTxtTitlePortrait = 0x7f100148;

  /**
   * This field and RecomFreeListenLabel are separate constants with different values (0x7f100149
   * against 0x7f100145), so the two names cannot be swapped.
   */
  public static final int Recom_Free_Listen_Label = 0x7f100149;

  public static final int RoundedImageView = 0x7f10014a;

  public static final int TextStyle_Body_L_30_R = 0x7f100216;

  public static final int TextStyle_Body_L_32_R = 0x7f100217;

  public static final int TextStyle_Body_L_32_R_Not = 0x7f100218;

  public static final int TextStyle_Body_L_38_R = 0x7f100219;

  public static final int TextStyle_Body_M_28_R = 0x7f10021a;

  public static final int TextStyle_Body_S_24_N = 0x7f10021b;

  public static final int TextStyle_Body_S_24_R = 0x7f10021c;

  public static final int TextStyle_Body_S_24_R_ColorF2 = 0x7f10021d;

  public static final int TextStyle_Body_S_24_R_No_Color = 0x7f10021e;

  public static final int TextStyle_Headline_M_38_D = 0x7f10021f;

  public static final int TextStyle_Headline_M_38_M = 0x7f100220;

  public static final int TextStyle_Headline_M_60_D = 0x7f100221;

  public static final int TextStyle_Headline_S_32_M = 0x7f100222;

  public static final int TextStyle_Headline_S_48_D = 0x7f100223;

  public static final int TextStyle_Headline_S_48_M = 0x7f100224;

  public static final int TextStyle_Mark_L_22_R = 0x7f100225;

  public static final int TextStyle_Mark_M_20_N = 0x7f100226;

  public static final int TextStyle_Mark_M_20_R = 0x7f100227;

  public static final int TextStyle_Mark_M_30_M = 0x7f100228;

  public static final int TextStyle_Mark_M_36_D = 0x7f100229;

  public static final int TextStyle_Mark_M_36_M = 0x7f10022a;

  public static final int TextStyle_Mark_M_36_N = 0x7f10022b;

  public static final int TextStyle_Mark_S_18_R = 0x7f10022c;

  public static final int TextStyle_Search_Icon = 0x7f10022d;

  public static final int TextStyle_Title_L_42_D = 0x7f10022e;

  public static final int TextStyle_Title_L_42_M = 0x7f10022f;

  public static final int TextStyle_Title_L_42_N = 0x7f100230;

  public static final int TextStyle_Title_L_42_R = 0x7f100231;

  public static final int TextStyle_Title_M_36_M = 0x7f100232;

  public static final int TextStyle_Title_M_38_D = 0x7f100233;

  public static final int TextStyle_Title_S_28_M = 0x7f100234;

  public static final int TextStyle_Title_S_30_M = 0x7f100235;

  public static final int TextStyle_Title_S_30_M_ColorF2 = 0x7f100236;

  /**
   * The lowercase "title" sets this name apart from the TextStyle_Title_ fields, because Java
   * identifiers are case-sensitive; its value still follows the ascending order.
   */
  public static final int TextStyle_title_S_24_R = 0x7f100237;

  public static final int Theme_KwAutoLite = 0x7f100254;

  public static final int Theme_KwAutoLite_LEAP35 = 0x7f100255;

  public static final int Theme_KwAutoLite_Login_Activity = 0x7f100256;

  public static final int Theme_Translucent_Activity = 0x7f1002a1;

  public static final int TranslucentActivityStyle = 0x7f100306;

  public static final int Vertical_Scroll_Bar = 0x7f100307;

  public static final int WelcomeThemeFirst = 0x7f100308;

  /**
   * The last two fields use lowercase names yet keep the same ascending order as every field above
   * them.
   */
  public static final int recommend_err_img = 0x7f100465;

  public static final int translucent = 0x7f100466;

  /**
   * The private constructor blocks instantiation, and the final class cannot be subclassed, so the
   * fields are reached only through static access.
   */
  private R$style() {}
}
