/*
 * Holds layout resource ids as static final int constants, with the same compile-time inlining as
 * the other id classes: javac copies each literal into the classes that read it, so they see a new
 * value only after recompiling. Values rise strictly from 2131492864 to 2131493005 and all sit
 * above the highest value in DrawableIds, 2131231033, so no layout id equals a drawable id here.
 */
package app.resource.ids;

/** Layout resource ids. */
public final class LayoutIds {
    /**
     * Starts a run of 28 consecutive values that ends at abc_tooltip, 2131492891.
     */
    public final static int abc_action_bar_title_item =
            2131492864;
    public final static int abc_action_bar_up_container =
            2131492865;
    public final static int abc_action_menu_item_layout =
            2131492866;
    public final static int abc_action_menu_layout =
            2131492867;
    public final static int abc_action_mode_bar =
            2131492868;
    public final static int abc_action_mode_close_item_material =
            2131492869;
    public final static int abc_activity_chooser_view =
            2131492870;
    public final static int abc_activity_chooser_view_list_item =
            2131492871;
    public final static int abc_alert_dialog_button_bar_material =
            2131492872;
    public final static int abc_alert_dialog_material =
            2131492873;
    public final static int abc_alert_dialog_title_material =
            2131492874;
    public final static int abc_cascading_menu_item_layout =
            2131492875;
    public final static int abc_dialog_title_material =
            2131492876;
    public final static int abc_expanded_menu_layout =
            2131492877;
    public final static int abc_list_menu_item_checkbox =
            2131492878;
    public final static int abc_list_menu_item_icon =
            2131492879;
    public final static int abc_list_menu_item_layout =
            2131492880;
    public final static int abc_list_menu_item_radio =
            2131492881;
    public final static int abc_popup_menu_header_item_layout =
            2131492882;
    public final static int abc_popup_menu_item_layout =
            2131492883;
    public final static int abc_screen_content_include =
            2131492884;
    public final static int abc_screen_simple =
            2131492885;
    public final static int abc_screen_simple_overlay_action_mode =
            2131492886;
    public final static int abc_screen_toolbar =
            2131492887;
    public final static int abc_search_dropdown_item_icons_2line =
            2131492888;
    public final static int abc_search_view =
            2131492889;
    public final static int abc_select_dialog_material =
            2131492890;
    public final static int abc_tooltip =
            2131492891;
    /**
     * custom_dialog is 2131492912, 21 above abc_tooltip, so the ids are not dense and can't be
     * walked by adding one.
     */
    public final static int custom_dialog =
            2131492912;
    /**
     * The notification fields come in adjacent pairs split by gaps: 2131492978 and 2131492979,
     * then 2131492986 and 2131492987, then 2131492991 and 2131492992.
     */
    public final static int notification_action =
            2131492978;
    public final static int notification_action_tombstone =
            2131492979;
    public final static int notification_template_custom_big =
            2131492986;
    public final static int notification_template_icon_group =
            2131492987;
    public final static int notification_template_part_chronometer =
            2131492991;
    public final static int notification_template_part_time =
            2131492992;
    /**
     * Closing run of four: 2131493002 through 2131493005, the highest layout id.
     */
    public final static int select_dialog_item_material =
            2131493002;
    public final static int select_dialog_multichoice_material =
            2131493003;
    public final static int select_dialog_singlechoice_material =
            2131493004;
    public final static int support_simple_spinner_dropdown_item =
            2131493005;
}
