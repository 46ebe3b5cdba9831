/*
 * Builds the challenge screen: a header message, a list of candidate opponents with a checkbox
 * each, and an input row for the challenge declaration with a send button. display builds the
 * whole view tree from a GetMorePKList and pushes it onto the shared ViewFlipper. getItems and
 * getItem create one row per user and record each row's checkbox in boxs. Row taps reach
 * onItemClick, which flips the checkbox kept in the row's tag. The button reaches onClick, which
 * gathers the checked user ids from boxs, checks the declaration and passes both to the game hall
 * service's pk call with the entry point saved by display.
 */
package com.norvavel.pkgame.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.NextUI;
import com.norvavel.pkgame.apis.cmds.GetMorePKList;
import com.norvavel.pkgame.apis.cmds.PreCheck;
import com.norvavel.pkgame.model.User;

import java.util.List;
import java.util.Vector;

/**
 * 叫阵，递下战书
 */
public class InviteView extends AbsView implements
        AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Single shared instance; getInstance rebinds its activity and flipper on every call, so boxs
     * and content belong to whichever screen display built last.
     */
    private static InviteView VIEW = new InviteView();
    /**
     * 挑战入口
     */
    private static String _from;

    private InviteView() {

    }

    /**
     * Synchronized so the two field writes of one caller are not interleaved with another's; the
     * activity and flipper passed last are the ones display and onClick use.
     */
    public static synchronized InviteView getInstance(PKGame activity, ViewFlipper main) {
        VIEW._activity = activity;
        VIEW._main = main;
        return VIEW;
    }


    /**
     * Checkboxes of the rows currently shown, in list order; onClick reads the selection from here
     * rather than from the ListView's own checked-item state.
     */
    private List<CheckBox> boxs = new Vector<CheckBox>();
    private EditText content;
    private View notification;

    /**
     * 显示
     *
     * @param data 叫阵数据
     * @param from 挑战入口
     */
    public void display(GetMorePKList data, String from) {
    	// Stored in a static field so onClick, which runs later on a button press, can forward
    	// this entry point to the pk request.
    	_from = from;
    	checkAdState();
        List<User> userList = data.availableChallengers;
        // Emptied before the rows are rebuilt so onClick only sees checkboxes of this screen,
        // never those of an earlier display.
        boxs.clear();
        //最外层的Layout
        LinearLayout layout = createLinearLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                LinearLayout.VERTICAL);

        //top, //包含标题 下战书
        View top = createTopView("下战书");

        TextView head = new TextView(_activity);
        head.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
        head.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
        head.setGravity(Gravity.CENTER_VERTICAL);
        head.setTextColor(Color.WHITE);
        // A missing header message falls back to empty text, so the header bar still shows but
        // blank.
        if (data.headmsg != null)
            head.setText(data.headmsg);
        else
            head.setText("");

        //创建对手列表 ListView
        ListView listView = createListView();
        // Weight 1 lets the list take the height left over after the header and input area, which
        // get weight 0 through lpHead and lpDown; lpList passed to addView keeps the same weight.
        LayoutParams lp_listView = new LayoutParams(LayoutParams.MATCH_PARENT, //
                LayoutParams.WRAP_CONTENT, 1.0f);
        listView.setLayoutParams(lp_listView);
        listView.setAdapter(new Adapter(getItems(userList)));
        listView.setDivider(new ColorDrawable(Color.BLACK));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);


        LinearLayout down = new LinearLayout(_activity);
        down.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
        down.setOrientation(LinearLayout.VERTICAL);
        down.setBackgroundResource(Global.PKGAME_LAYOUT_BG);
        TextView text = new TextView(_activity);
        text.setText("输入您的挑战宣言:");
        down.addView(text);
        LinearLayout sendLayout = new LinearLayout(_activity);
        sendLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sendLayout.setOrientation(LinearLayout.HORIZONTAL);
        sendLayout.setGravity(Gravity.CENTER_VERTICAL);
        content = new EditText(_activity);
        content.setLines(2);
        content.setGravity(Gravity.TOP);
        content.setText(data.myAnounce);
        // Caps what the user types at 64 characters.
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        // Weight 1 for the edit box and 0 for the button lets the box take whatever row width the
        // button does not need.
        sendLayout.addView(content, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1));
        Button button = new Button(_activity);
        button.setBackgroundResource(Global.PKGAME_BTN_BG_R);

        button.setText(" 挑  战 ");
        button.setTextColor(Color.WHITE);
        button.setTextSize(20);
        button.setOnClickListener(this);
        sendLayout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0));
        down.addView(sendLayout);

        LinearLayout.LayoutParams lpHead = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
        lpHead.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);

        LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        lpList.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);

        LinearLayout.LayoutParams lpDown = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
        lpDown.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);

        layout.addView(top);
        layout.addView(head, lpHead);
        layout.addView(listView, lpList);
        layout.addView(down, lpDown);

        // The finished screen is appended to the flipper and showNext moves on to it.
        _main.addView(layout);
        _main.showNext();
    }

    /**
     * Passes each user's position so getItem can preselect by index; a null list yields an empty
     * list and so an opponent list with no rows.
     */
    private List<View> getItems(List<User> userList) {
        List<View> list = new Vector<View>();
        if (userList != null) {
            for (int i = 0; i < userList.size(); i++) {
                View v = getItem(userList.get(i), i);
                list.add(v);
            }
            return list;
        } else {
            return list;
        }
    }

    private View getItem(User user, int i) {
        StateListDrawable background_item_main = new StateListDrawable();
        background_item_main.addState(new int[]{android.R.attr.state_pressed}, Global.BACKGROUND_ITEM_MAIN_P);
        background_item_main.addState(new int[]{android.R.attr.state_focused}, Global.BACKGROUND_ITEM_MAIN_P);
        background_item_main.addState(new int[]{}, Global.BACKGROUND_ITEM_MAIN_N);

        // Each row has the fixed height HEIGHT_INVITEVIEW_ITEM, with the name on the left taking
        // spare width and the checkbox on the right.
        LinearLayout layout = createLinearLayout(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Global.HEIGHT_INVITEVIEW_ITEM),
                LinearLayout.HORIZONTAL);

        layout.setBackgroundDrawable(background_item_main);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL, 0);
        //user name text
        TextView text = new TextView(_activity);
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1));
        text.setText(user.name);

        text.getPaint().setFakeBoldText(true);
        text.setTextSize(17);
        layout.addView(text);

        CheckBox box = new CheckBox(_activity);
        // The uid is kept as the checkbox tag; onClick turns it back into an id string with
        // toString.
        box.setTag(user.uid);
        // Neither focusable nor clickable, so a tap goes to the row and the ListView calls
        // onItemClick, which toggles the box itself.
        box.setFocusable(false);
        box.setClickable(false);
        // Rows with index 0, 1 and 2 start checked: with five users the first three are
        // preselected and the last two are not.
        this.boxs.add(box);

        // 预选中的用户为前三个
        if (3 > i)
            box.setChecked(true);

        layout.addView(box);
        // The row's tag is its checkbox, which onItemClick reads back to toggle.
        layout.setTag(box);
        return layout;
    }

    /**
     * 根据 物品布局选择 选中or取消选中
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the checkbox stored in the tapped row's tag, so tapping the same row twice
        // restores its first state.
        if (view != null) {
            CheckBox box = (CheckBox) view.getTag();
            box.setChecked(!box.isChecked());
            return;
        }
    }

    @Override
    public void onClick(View v) {
        //1.获取对战用户ID
        List<String> ids = new Vector<String>();
        // Collects the uid tags of all checked boxes in list order.
        for (CheckBox box : boxs) {
            if (box.isChecked()) {
                ids.add(box.getTag().toString());
            }
        }

        // With nothing checked the method stops at a toast and sends no request.
        if (ids.size() <= 0) {
            toast("请选择作战对象!");
            return;
        }

        //2.获取对战宣言
        if (content.getText() == null || content.getText().toString() == null || content.getText().toString().trim().length() == 0) {
            // Whitespace-only text such as three spaces trims to length 0 and is refused the same
            // way as empty text.
            toast("战书宣言为空");
            return;
        }

        // The pre-check gets 1 and the number of chosen opponents; its result goes into pk
        // together with the declaration, the ids and the saved entry point.
        PreCheck result = Apis.getInstance().getGamehallService().preCheckCmd(1, ids.size());
        //3.发起挑战请求
        try {
            // The NextUI passed here has an empty forwardTo, so no navigation step is supplied to
            // pk.
            Apis.getInstance().getGamehallService().pk(_activity, content.getText().toString(), ids, new NextUI() {

                @Override
                public void forwardTo() {
                    // empty

                }
            }, _from, result);
        } catch (Exception e) {
        }
    }
    
    @Override
    public String getViewId() {
    	return "p02";
    }

    @Override
    public AbsView getView() {
        return VIEW;
    }
}
