/*
 * Holds int identifiers for layout resources, one constant per layout name, for code that inflates
 * or refers to layouts by ID. The class carries only constants: it has no state, and its private
 * constructor stops instantiation. Each field is a static final int set to a literal, so Java
 * copies the value into any class that reads it. A changed value here takes effect only once those
 * classes are rebuilt.
 */
package com.belvatia.recordlib;

/**
 * Final and never instantiated, so the constants are reached only through the class name.
 */
public final class R$layout {
  /**
   * Values rise by one through the abc_ group, but they are plain identifiers, not indexes.
   */
  public static final int abc_action_bar_title_item = 2131492868;
  
  public static final int abc_action_bar_up_container = 2131492869;
  
  public static final int abc_action_menu_item_layout = 2131492870;
  
  public static final int abc_action_menu_layout = 2131492871;
  
  public static final int abc_action_mode_bar = 2131492872;
  
  public static final int abc_action_mode_close_item_material = 2131492873;
  
  public static final int abc_activity_chooser_view = 2131492874;
  
  public static final int abc_activity_chooser_view_list_item = 2131492875;
  
  public static final int abc_alert_dialog_button_bar_material = 2131492876;
  
  public static final int abc_alert_dialog_material = 2131492877;
  
  public static final int abc_alert_dialog_title_material = 2131492878;
  
  public static final int abc_cascading_menu_item_layout = 2131492879;
  
  public static final int abc_dialog_title_material = 2131492880;
  
  public static final int abc_expanded_menu_layout = 2131492881;
  
  public static final int abc_list_menu_item_checkbox = 2131492882;
  
  public static final int abc_list_menu_item_icon = 2131492883;
  
  public static final int abc_list_menu_item_layout = 2131492884;
  
  public static final int abc_list_menu_item_radio = 2131492885;
  
  public static final int abc_popup_menu_header_item_layout = 2131492886;
  
  public static final int abc_popup_menu_item_layout = 2131492887;
  
  public static final int abc_screen_content_include = 2131492888;
  
  public static final int abc_screen_simple = 2131492889;
  
  public static final int abc_screen_simple_overlay_action_mode = 2131492890;
  
  public static final int abc_screen_toolbar = 2131492891;
  
  public static final int abc_search_dropdown_item_icons_2line = 2131492892;
  
  public static final int abc_search_view = 2131492893;
  
  public static final int abc_select_dialog_material = 2131492894;
  
  public static final int abc_tooltip = 2131492895;
  
  /**
   * The sequence jumps here and again before later entries, so code must not derive one identifier
   * from another by arithmetic.
   */
  public static final int custom_dialog = 2131493057;
  
  public static final int notification_action = 2131493634;
  
  public static final int notification_action_tombstone = 2131493635;
  
  public static final int notification_template_custom_big = 2131493642;
  
  public static final int notification_template_icon_group = 2131493643;
  
  public static final int notification_template_part_chronometer = 2131493647;
  
  public static final int notification_template_part_time = 2131493648;
  
  public static final int select_dialog_item_material = 2131493731;
  
  public static final int select_dialog_multichoice_material = 2131493732;
  
  public static final int select_dialog_singlechoice_material = 2131493733;
  
  public static final int support_simple_spinner_dropdown_item = 2131493743;
  
  /**
   * Private constructor that nothing in the class calls.
   */
  private R$layout() {}
}
