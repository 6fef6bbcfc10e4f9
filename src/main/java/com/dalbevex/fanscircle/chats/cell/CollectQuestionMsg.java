/*
 * Shows a collected question message as a header, with the sender's avatar, name and date, above
 * the question text run through ExpressionUtil. init inflates the layout into the cell and binds
 * the views. setData reparses the stored content and fills the views only for a MsgQuestion. Long
 * press and tap are handled by CollectMsgCell.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.im.CollectMsgBean;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.utils.StringUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CollectQuestionMsg extends CollectMsgCell {

    @BindView(R.id.cell_collect_msg_uicon)
    ImageView uIcon;
    @BindView(R.id.cell_collect_msg_uname)
    TextView uName;
    @BindView(R.id.cell_collect_msg_time)
    TextView time;
    @BindView(R.id.cell_collect_question_msg_content)
    TextView text;
    public CollectQuestionMsg(Context context) {
        super(context);
        init(context);
    }

    public CollectQuestionMsg(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context){
        this.context = context;

        // Inflating with this as the root attaches the layout to the cell, which ButterKnife then
        // binds.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_collect_question_msg,this);
        ButterKnife.bind(this,view);
    }

    @Override
    public void setData(CollectMsgBean data) {
        super.setData(data);
        if(data != null){
            AVIMTypedMessage typedMessage = MessageHelper.initMsgWithContent(data.content);
            // Other message types leave the views unchanged, so a reused cell keeps its earlier
            // text.
            if(typedMessage instanceof MsgQuestion){
                // Any exception below is printed, and the views not yet set keep their prior
                // values.
                try {
                    User user = MessageHelper.getUserAttrFromMsg(typedMessage);
                    Glide.with(context).load(user.realmGet$avatar()).
                            placeholder(R.drawable.ic_default_header).error(R.drawable.ic_default_header).
                            bitmapTransform(new CropCircleTransformation(context)).into(uIcon);
                    uName.setText(user.realmGet$nickName());
                    // Only the day is shown, in yyyy/MM/dd form.
                    time.setText(StringUtil.formatDate(data.createTime,"yyyy/MM/dd"));
                    // The raw question text goes through ExpressionUtil together with this view's
                    // current line height, and the returned text, not the raw string, is what is
                    // displayed.
                    text.setText(ExpressionUtil.match2expressions(context,((MsgQuestion) typedMessage).getText(),text.getLineHeight()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
