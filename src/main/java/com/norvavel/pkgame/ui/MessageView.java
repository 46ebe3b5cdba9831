/*
 * Shows the list of visible messages and supports deleting a chosen set of them. display builds
 * the screen in normal mode, where a row tap opens MessageDetailView for that message. callback,
 * the menu handler, rebuilds the rows with checkboxes and reveals a delete/cancel bar. Delete
 * removes the checked messages from the shared MessageBox. Both delete and cancel leave edit mode
 * by clearing the flipper and running display again. isEditState, checkboxs, listView and
 * layout_button carry state between these calls. The overridden top bar offers a game-hall button
 * with a new-message badge and a standings button that loads rankings in the background.
 */
package com.norvavel.pkgame.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.cmds.GetStandingsList;
import com.norvavel.pkgame.model.Message;
import com.norvavel.pkgame.model.MessageBox;
import com.norvavel.pkgame.model.Tag;

import java.util.List;
import java.util.Vector;

/**
 * 信息列表
 */
public class MessageView extends AbsView implements AdapterView.OnItemClickListener, PKGame.OnMenuItemSelected, View.OnClickListener,
        PKGame.OnBack {

    /**
     * Single shared instance; getInstance replaces its activity and flipper on every call.
     */
    private static MessageView VIEW = new MessageView();

    private MessageView() {
    }

    public static synchronized MessageView getInstance(PKGame activity, ViewFlipper main) {
        VIEW._activity = activity;
        VIEW._main = main;
        return VIEW;
    }

    /**
     * Checkboxes made while building edit-mode rows, one per visible message; display empties it,
     * so in normal mode it is empty.
     */
    private List<CheckBox> checkboxs = new Vector<CheckBox>();

    /**
     * False while row taps open a message; true after callback rebuilt the rows with checkboxes
     * and showed the button bar.
     */
    private boolean isEditState = false;

    public void display() {
    	checkAdState();
        // display always starts in normal mode with no checkboxes, which is why delete and cancel
        // both call it to leave edit mode.
        checkboxs.clear();
        isEditState = false;
        //最外层的Layout
        LinearLayout layout = createLinearLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                LinearLayout.VERTICAL);

        // Expects createLinearLayout to have tagged the layout with a Tag; registering this view
        // there as its back and menu handler is what lets doback and callback be reached.
        Tag tag = (Tag) layout.getTag();
        tag.pkgame_onBack = this;
        tag.pkgame_onMenuItemSelected = this;

        //top, 包含标题 信息
        View top = createTopView("信息");
        layout.addView(top);


        // Rows come from the game hall service's MessageBox; the first build has no checkboxes
        // because isEdit is false.
        MessageBox box = Apis.getInstance().getGamehallService().getMessageBox();

        //创建消息列表 ListView
        listView = createListView();
        LayoutParams lp_listView = new LayoutParams(LayoutParams.MATCH_PARENT, //
                LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(lp_listView);
        listView.setAdapter(new Adapter(getItems(box.getContent(), false)));
        listView.setDivider(new ColorDrawable(Color.BLACK));
        listView.setDividerHeight(1);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setBackgroundResource(Global.PKGAME_LAYOUT_BG);


        // Delete/cancel bar; starts hidden and only callback makes it visible.
        layout_button = new LinearLayout(_activity);
        layout_button.setOrientation(LinearLayout.HORIZONTAL);
        layout_button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout_button.setGravity(Gravity.CENTER);
        layout_button.setVisibility(Button.GONE);
        Button button_ok = new Button(_activity);
        button_ok.setText("删除");
        button_ok.setOnClickListener(this);
        Global.initButtonPadding(button_ok);
        Button button_cancel = new Button(_activity);
        button_cancel.setText("取消");
        // Cancel runs doback, which rebuilds the screen in normal mode and drops any checkbox
        // choices.
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doback();
            }
        });
        Global.initButtonPadding(button_cancel);
        layout_button.addView(button_ok);
        layout_button.addView(button_cancel);

        LayoutParams layout_sv_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout_sv_lp.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);

        layout.addView(listView, layout_sv_lp);
        layout.addView(layout_button);

        _main.addView(layout);
        _main.showNext();
    }

    /**
     * 创建Top信息
     *
     * @param title title
     * @return View view
     */
    @Override
    protected View createTopView(String title) {
        //top 左侧排行榜按钮, 右侧对战大厅按钮及新消息数, 中间标题
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Replaces the shared top bar: standings button on the left, centred title, and a
        // game-hall button with a new-message count badge on the right.
        RelativeLayout layout = new RelativeLayout(_activity);
        layout.setPadding(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, 0);
        layout.setLayoutParams(params);
        layout.setBackgroundDrawable(Global.BACKGROUND_TOP);


        ProgressBar progress_bar = new ProgressBar(_activity, null, android.R.style.Widget_ProgressBar_Small);
        progress_bar.setVisibility(ProgressBar.VISIBLE);

        //create title
        TextView title_view = new TextView(_activity);
        title_view.setText(title);
        title_view.setTextColor(Color.WHITE);
        title_view.setTextSize(22);

        final TextView image_message = new TextView(_activity);
        image_message.setText("对战大厅 ");
        image_message.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 3, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 3);
        image_message.getPaint().setFakeBoldText(true);
        image_message.setTextColor(Global.PKGAME_BTN_BG_B_COLOR);
        image_message.setBackgroundResource(Global.PKGAME_BTN_BG_B);
        image_message.setVisibility(ProgressBar.VISIBLE);
        RelativeLayout message_layout = new RelativeLayout(_activity);
        message_layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        image_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen through MainView with argument 0.
                MainView.getInstance(PKGame._inst, PKGame._content).display(0);
            }
        });
        final TextView message = new TextView(_activity);
        // The badge shows the unread count only when it is positive: 3 shows a visible "3", while
        // 0 still sets the text "0" but hides the badge.
        int msgCount = Apis.getInstance().getGamehallService().getMessageBox().getNewMsgCount();
        if (msgCount > 0)
            message.setVisibility(ProgressBar.VISIBLE);
        else
            message.setVisibility(ProgressBar.GONE);
        message.setText(msgCount + "");
        message.setTextSize(12);
        message.setBackgroundDrawable(Global.BACKGROUND_MESSAGE_COUNT);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Global.COLOR_MESSAGE_FONT);
        RelativeLayout.LayoutParams rul_image = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rul_image.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams rul_message = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Button and badge both align to the right edge of message_layout; the badge is added
        // second, so it is drawn over the button's right side.
        rul_message.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        message_layout.addView(image_message, rul_image);
        message_layout.addView(message, rul_message);

        final TextView topStandings = new TextView(_activity);
        topStandings.setText("  排行榜  ");
        topStandings.getPaint().setFakeBoldText(true);
        topStandings.setTextColor(Global.PKGAME_BTN_BG_B_COLOR);
        topStandings.setBackgroundResource(Global.PKGAME_BTN_BG_B);
        topStandings.setVisibility(ProgressBar.VISIBLE);
        topStandings.setPadding(Global.PADDING_GLOBAL / 2, (Global.PADDING_GLOBAL * 3) / 5, Global.PADDING_GLOBAL / 2, (Global.PADDING_GLOBAL * 3) / 5);
        topStandings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the Tag of the flipper's current screen; if that screen is already
                // StandingsView nothing is fetched, so repeated taps there do nothing.
                final Tag tag = (Tag) _main.getCurrentView().getTag();
                if (!tag.clazz.equals(StandingsView.class)) {
                    // The standings list is fetched in doAsync's background callback and the
                    // result is handled in the OverTask: a null rankUserList shows a retry toast,
                    // otherwise the screen jumps to StandingsView with the data.
                    doAsync("排排坐，看谁是英雄...", new DoTask<GetStandingsList>() {
                        @Override
                        public GetStandingsList callback() {
                            return Apis.getInstance().getGamehallService().getStandingsList("c09");
                        }
                    }, new OverTask<GetStandingsList>() {

                        @Override
                        public void callabck(GetStandingsList data) {
                            if (data.rankUserList == null) {
                                toast("获取排行榜信息失败, 请重试!");
                            } else {
                                jump(StandingsView.class, true, data);
                            }
                        }
                    });
                }
            }
        });

        RelativeLayout.LayoutParams rul_message_layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rul_message_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rul_message_layout.setMargins(0, Global.PADDING_GLOBAL / 5, Global.PADDING_GLOBAL / 2, 0);

        RelativeLayout.LayoutParams rul_progress = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These params pin the standings button to the left edge.
        rul_progress.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rul_progress.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 5, 0, 0);

        RelativeLayout.LayoutParams rul_title = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rul_title.setMargins(0, Global.PADDING_GLOBAL / 2, 0, 0);
        rul_title.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.addView(message_layout, rul_message_layout);
        layout.addView(topStandings, rul_progress);
        layout.addView(title_view, rul_title);

        // The tag holds an OnBack that re-reads the unread count and updates the badge text and
        // visibility the same way as at creation; it runs only when some caller fetches this tag
        // and calls doback.
        layout.setTag(new PKGame.OnBack() {
            @Override
            public void doback() {
                int msgCount = Apis.getInstance().getGamehallService().getMessageBox().getNewMsgCount();
                message.setText(msgCount + "");
                if (msgCount > 0)
                    message.setVisibility(ProgressBar.VISIBLE);
                else
                    message.setVisibility(ProgressBar.GONE);
            }
        });
        return layout;
    }


    /**
     * Skips messages whose isVisible is false, so hidden messages get no row; a null list gives an
     * empty list.
     */
    private List<View> getItems(List<Message> msgList, boolean isEdit) {
        List<View> list = new Vector<View>();
        if (msgList != null) {
            for (Message message : msgList) {
                if (message.isVisible) {
                    View v = getItem(message, isEdit);
                    list.add(v);
                }
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Builds one row: a new-message flag, a two-line block with bracketed title and body summary,
     * and in edit mode a checkbox on the right.
     */
    private View getItem(Message message, boolean isEdit) {
        StateListDrawable background_item_main = new StateListDrawable();
        background_item_main.addState(new int[]{android.R.attr.state_pressed}, Global.BACKGROUND_ITEM_MAIN_P);
        background_item_main.addState(new int[]{android.R.attr.state_focused}, Global.BACKGROUND_ITEM_MAIN_P);
        background_item_main.addState(new int[]{}, Global.BACKGROUND_ITEM_MAIN_N);

        LinearLayout layout = new LinearLayout(_activity);
        layout.setBackgroundDrawable(background_item_main);
        layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Global.HEIGHT_MESSAGE_ITEM));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL, 0);
        // In normal mode the row's tag is its Message, which onItemClick uses to open the detail
        // view.
        layout.setTag(message);

        ImageView flag = new ImageView(_activity);
        flag.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only unread messages show the flag; for read ones the ImageView is GONE and takes no
        // space.
        if (message.isNew)
            flag.setBackgroundDrawable(Global.MESSAGE_FLAG);
        else
            flag.setVisibility(ImageView.GONE);

        LinearLayout info = new LinearLayout(_activity);
        info.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1));
        info.setPadding(5, 0, 0, 0);
        info.setOrientation(LinearLayout.VERTICAL);

        //标题
        TextView nameView = new TextView(_activity);
        nameView.setText("【" + message.getTitle() + "】");
        nameView.setTextSize(16);
        nameView.getPaint().setFakeBoldText(true);
        nameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1));
        // Title and summary stay on one line each and are cut with an ellipsis at the end, so long
        // text keeps the fixed HEIGHT_MESSAGE_ITEM row height.
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);

        //消息摘要
        TextView summaryView = new TextView(_activity);
        summaryView.setText(message.msg);
        summaryView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1));
        summaryView.setTextSize(16);
        summaryView.setSingleLine();
        summaryView.setEllipsize(TextUtils.TruncateAt.END);

        info.addView(nameView);
        info.addView(summaryView);

        layout.addView(flag);
        layout.addView(info);

        // The checkbox is neither focusable nor clickable so the tap goes to the row and
        // onItemClick toggles it.
        if (isEdit) {
            CheckBox checkbox = new CheckBox(_activity);
            checkbox.setTag(message);
            checkbox.setFocusable(false);
            checkbox.setClickable(false);

            checkboxs.add(checkbox);
            layout.addView(checkbox);
            // The row tag becomes the checkbox, so onItemClick in edit mode reads a CheckBox; the
            // Message stays reachable as the checkbox's tag, which onClick uses.
            layout.setTag(checkbox);
        }
        return layout;
    }


    /**
     * Both are assigned by display and reused by callback to show checkboxes and the button bar
     * without rebuilding the whole screen.
     */
    LinearLayout layout_button;
    ListView listView;

    /**
     * 根据 物品布局选择 选中or取消选中
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap only toggles the row's checkbox; a row without a CheckBox tag is
        // ignored.
        if (isEditState) {
            CheckBox c = (CheckBox) view.getTag();
            if (c != null)
                c.setChecked(!c.isChecked());
        } else {
            // The instanceof test means taps on rows whose tag is not a Message do nothing.
            Object object = view.getTag();
            if (object instanceof Message) {
                Message message = (Message) view.getTag();
                if (message == null) {
                    toast("该消息不存在");
                } else {
                    jump(MessageDetailView.class, true, message);
                }
            }
        }
    }

    /**
     * itemId is not read; any menu selection enters edit mode, and the guard makes a second
     * selection while editing do nothing.
     */
    @Override
    public void callback(int itemId) {
        if (!isEditState) {
            MessageBox box = Apis.getInstance().getGamehallService().getMessageBox();
            // Rebuilds every visible row with a checkbox; each new checkbox is appended to
            // checkboxs, which display emptied.
            Adapter adapter = new Adapter(getItems(box.getContent(), true));
            listView.setAdapter(adapter);
            listView.setScrollingCacheEnabled(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.invalidateViews();
            listView.setOnItemClickListener(this);
            isEditState = true;

            layout_button.setVisibility(Button.VISIBLE);
        }
    }

    /**
     * Deletes the messages whose checkboxes are checked; with none checked, delete receives an
     * empty list.
     */
    @Override
    public void onClick(View v) {
        List<Message> messages = new Vector<Message>();
        for (CheckBox box : checkboxs) {
            if (box.isChecked()) {
                messages.add((Message) box.getTag());
            }
        }
        Apis.getInstance().getGamehallService().getMessageBox().delete(messages);
        // The whole flipper is cleared and display rebuilds the list from the updated MessageBox
        // in normal mode.
        _main.removeAllViews();
        display();
    }

    /**
     * Back and cancel both rebuild the screen in normal mode, discarding any checkbox choices.
     */
    @Override
    public void doback() {
        _main.removeAllViews();
        display();
    }

    @Override
    public String getViewId() {
    	return "p99";
    }

    @Override
    public AbsView getView() {
        return VIEW;
    }
}
