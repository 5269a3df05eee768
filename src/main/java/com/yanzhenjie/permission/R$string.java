/*
 * Maps named string resources to integer identifiers through static final int constants, covering
 * action bar, menu shortcut, search view and share labels plus a group of permission names. Every
 * field is initialized inline with a literal, so each is a compile-time constant that other
 * classes copy into their own code when they compile. Changing a value here without recompiling
 * those readers leaves them holding the old number. No methods or mutable state exist.
 */
package com.yanzhenjie.permission;

public final class R$string {
  public static final int abc_action_bar_home_description = 0x7f100001;
  public static final int abc_action_bar_up_description = 0x7f100002;
  public static final int abc_action_menu_overflow_description = 0x7f100003;
  public static final int abc_action_mode_done = 0x7f100004;
  public static final int abc_activity_chooser_view_see_all = 0x7f100005;
  public static final int abc_activitychooserview_choose_application = 0x7f100006;
  public static final int abc_capital_off = 0x7f100007;
  public static final int abc_capital_on = 0x7f100008;
  public static final int abc_menu_alt_shortcut_label = 0x7f100009;
  public static final int abc_menu_ctrl_shortcut_label = 0x7f10000a;
  public static final int abc_menu_delete_shortcut_label = 0x7f10000b;
  public static final int abc_menu_enter_shortcut_label = 0x7f10000c;
  public static final int abc_menu_function_shortcut_label = 0x7f10000d;
  public static final int abc_menu_meta_shortcut_label = 0x7f10000e;
  public static final int abc_menu_shift_shortcut_label = 0x7f10000f;
  public static final int abc_menu_space_shortcut_label = 0x7f100010;
  public static final int abc_menu_sym_shortcut_label = 0x7f100011;
  public static final int abc_prepend_shortcut_label = 0x7f100012;
  public static final int abc_search_hint = 0x7f100013;
  public static final int abc_searchview_description_clear = 0x7f100014;
  public static final int abc_searchview_description_query = 0x7f100015;
  public static final int abc_searchview_description_search = 0x7f100016;
  public static final int abc_searchview_description_submit = 0x7f100017;
  public static final int abc_searchview_description_voice = 0x7f100018;
  public static final int abc_shareactionprovider_share_with = 0x7f100019;
  public static final int abc_shareactionprovider_share_with_application = 0x7f10001a;
  public static final int abc_toolbar_collapse_description = 0x7f10001b;
  /**
   * From here to permission_requesting the values rise by exactly one per field, e.g.
   * permission_name_calendar is 0x7f10022f, one above this field's 0x7f10022e; nothing in this
   * class relies on that run.
   */
  public static final int permission_name_activity_recognition = 0x7f10022e;
  public static final int permission_name_calendar = 0x7f10022f;
  public static final int permission_name_call_log = 0x7f100230;
  public static final int permission_name_camera = 0x7f100231;
  public static final int permission_name_contacts = 0x7f100232;
  public static final int permission_name_location = 0x7f100233;
  public static final int permission_name_microphone = 0x7f100234;
  public static final int permission_name_phone = 0x7f100235;
  public static final int permission_name_sensors = 0x7f100236;
  public static final int permission_name_sms = 0x7f100237;
  public static final int permission_name_storage = 0x7f100238;
  public static final int permission_requesting = 0x7f100239;
  /**
   * The values jump here and again at the next field, so identifiers across the class are not
   * contiguous; one cannot be derived from another by adding an offset.
   */
  public static final int search_menu_title = 0x7f100318;
  public static final int status_bar_notification_info_overflow = 0x7f100330;

  /**
   * Sole private constructor, so the class cannot be instantiated and only serves as a holder of
   * constants.
   */
  private R$string() {}
}
