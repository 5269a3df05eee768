/*
 * Holds integer identifiers for layout resources as static final int fields, so code can name a
 * layout by constant instead of by literal number. The class keeps no mutable state and has no
 * methods. All fields but one are set inline with constant expressions. The one assigned in the
 * static initializer is not a compile-time constant, which changes how other classes read it.
 */
package com.yanzhenjie.permission;

public final class R$layout {
  public static final int abc_action_bar_title_item = 0x7f0c0004;
  public static final int abc_action_bar_up_container = 0x7f0c0005;
  public static final int abc_action_menu_item_layout = 0x7f0c0006;
  public static final int abc_action_menu_layout = 0x7f0c0007;
  public static final int abc_action_mode_bar = 0x7f0c0008;
  public static final int abc_action_mode_close_item_material = 0x7f0c0009;
  public static final int abc_activity_chooser_view = 0x7f0c000a;
  public static final int abc_activity_chooser_view_list_item = 0x7f0c000b;
  public static final int abc_alert_dialog_button_bar_material = 0x7f0c000c;
  public static final int abc_alert_dialog_material = 0x7f0c000d;
  public static final int abc_alert_dialog_title_material = 0x7f0c000e;
  public static final int abc_cascading_menu_item_layout = 0x7f0c000f;
  public static final int abc_dialog_title_material = 0x7f0c0010;
  public static final int abc_expanded_menu_layout = 0x7f0c0011;
  public static final int abc_list_menu_item_checkbox = 0x7f0c0012;
  public static final int abc_list_menu_item_icon = 0x7f0c0013;
  public static final int abc_list_menu_item_layout = 0x7f0c0014;
  public static final int abc_list_menu_item_radio = 0x7f0c0015;
  public static final int abc_popup_menu_header_item_layout = 0x7f0c0016;
  public static final int abc_popup_menu_item_layout = 0x7f0c0017;
  public static final int abc_screen_content_include = 0x7f0c0018;
  public static final int abc_screen_simple = 0x7f0c0019;
  public static final int abc_screen_simple_overlay_action_mode = 0x7f0c001a;
  public static final int abc_screen_toolbar = 0x7f0c001b;
  public static final int abc_search_dropdown_item_icons_2line = 0x7f0c001c;
  public static final int abc_search_view = 0x7f0c001d;
  public static final int abc_select_dialog_material = 0x7f0c001e;
  public static final int abc_tooltip = 0x7f0c001f;
  public static final int custom_dialog = 0x7f0c00c1;
  public static final int notification_action = 0x7f0c0302;
  public static final int notification_action_tombstone = 0x7f0c0303;
  public static final int notification_template_custom_big = 0x7f0c030a;
  public static final int notification_template_icon_group = 0x7f0c030b;
  public static final int notification_template_part_chronometer = 0x7f0c030f;
  public static final int notification_template_part_time = 0x7f0c0310;
  public static final int select_dialog_item_material = 0x7f0c0363;
  public static final int select_dialog_multichoice_material = 0x7f0c0364;
  public static final int select_dialog_singlechoice_material = 0x7f0c0365;
  public static final int support_simple_spinner_dropdown_item = 0x7f0c036f;
  /**
   * A blank final that is assigned only in the static block, so it is not a compile-time constant.
   * Other classes read it from this class at run time instead of copying the number into their own
   * code, and that first read triggers this class's initialization. Java requires exactly one
   * assignment before the static initializer completes.
   */
  public static final int permission_dialog_wait;

  static {
    // This single assignment satisfies the blank-final rule; removing it or adding a second
    // assignment stops the class from compiling.
    permission_dialog_wait = 0x7f0c0333;
  }

  /**
   * Being the only constructor and private, it keeps the class from being instantiated; together
   * with the final modifier, the class acts purely as a constant holder.
   */
  private R$layout() {}
}
