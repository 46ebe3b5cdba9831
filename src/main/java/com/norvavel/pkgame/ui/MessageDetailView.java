/*
 * Shows one message in full: a top bar, then a bold centred title on the header background and the
 * message body below it, pushed onto the shared ViewFlipper. display also marks the message as
 * read by clearing its isNew flag before building anything. That flag decides whether a
 * new-message marker is drawn for the message when a message list is built again.
 */
package com.norvavel.pkgame.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.model.Message;

/**
 * 格式化显示信息详细内容
 */
public class MessageDetailView extends AbsView {

    /**
     * Single shared instance; getInstance replaces its activity and flipper on every call.
     */
    private static MessageDetailView VIEW = new MessageDetailView();

    private MessageDetailView() {

    }

    public static synchronized MessageDetailView getInstance(PKGame activity, ViewFlipper main) {
        VIEW._activity = activity;
        VIEW._main = main;
        return VIEW;
    }

    /**
     * 显示
     *
     * @param message 消息
     */
    public void display(Message message) {
    	// Right after this the message is marked read, before any view is built.
    	checkAdState();
        //消息已读
        message.isNew = false;
        //最外层的Layout
        LinearLayout layout = createLinearLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                LinearLayout.VERTICAL);

        // Set on both title and body, but addView with lpTitle and lpMessage replaces these
        // params, so the final margins come from those two.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(Global.PADDING_GLOBAL, 8, Global.PADDING_GLOBAL, 0);

        //top, 包含标题
        View top = createTopView("信息详情");

        //title 标题
        TextView title = new TextView(_activity);
        title.setLayoutParams(param);
        title.setTextSize(24);
        title.getPaint().setFakeBoldText(true);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText(message.getTitle());
        title.setTextColor(Color.WHITE);
        title.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);

        TextView message_view = new TextView(_activity);
        message_view.setLayoutParams(param);
        message_view.setTextSize(18);
        message_view.setText(message.msg);
        message_view.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);

        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
        lpTitle.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);

        // Weight 1 lets the body fill the height left below the title, whose weight is 0.
        LinearLayout.LayoutParams lpMessage = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        lpMessage.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);

        layout.addView(top);
        layout.addView(title, lpTitle);
        layout.addView(message_view, lpMessage);

        _main.addView(layout);
        _main.showNext();
    }

    @Override
    public String getViewId() {
    	return "";
    }

    @Override
    public AbsView getView() {
        return VIEW;
    }
}
