/*
 * Shows a collected reply message: the replier's round avatar, nickname and collection date, the
 * reply text with expressions matched, and a panel with the last message MessageHelper retrieves
 * for the reply, its sender and time. The constructors inflate the layout and bind the views
 * before any setData call. setData then decodes the bean's content and fills the views.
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
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.im.CollectMsgBean;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.utils.StringUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CollectReplyMsg extends CollectMsgCell {

    @BindView(R.id.cell_collect_msg_uicon)
    ImageView uIcon;
    @BindView(R.id.cell_collect_msg_uname)
    TextView uName;
    @BindView(R.id.cell_collect_msg_time)
    TextView time;
    @BindView(R.id.cell_collect_reply_msg_last_container)
    View lastContainer;
    @BindView(R.id.cell_collect_reply_msg_last_content)
    TextView lastContent;
    @BindView(R.id.cell_collect_reply_msg_last_time)
    TextView lastTime;
    @BindView(R.id.cell_collect_reply_msg_content)
    TextView text;

    public CollectReplyMsg(Context context) {
        super(context);
        init(context);
    }

    public CollectReplyMsg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children to this cell. Binding right
     * after sets the fields before setData can use them, and the stored context is the one Glide
     * and the expression matcher use.
     */
    protected void init(Context context){
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cell_collect_reply_msg,this);
        ButterKnife.bind(this,rootView);
    }

    @Override
    public void setData(CollectMsgBean bean) {
        super.setData(bean);
        if(bean != null){
            AVIMTypedMessage raw = MessageHelper.initMsgWithContent(bean.content);
            // Only MsgReply content is drawn; for null content or any other type the views keep
            // what they held before.
            if(raw instanceof MsgReply){
                try{
                    MsgReply msg = (MsgReply) raw;
                    User suser = MessageHelper.getUserAttrFromMsg(raw);
                    Glide.with(context).load(suser.realmGet$avatar()).
                            placeholder(R.drawable.ic_default_header).
                            error(R.drawable.ic_default_header).
                            bitmapTransform(new CropCircleTransformation(context)).
                            into(uIcon);
                    uName.setText(suser.realmGet$nickName());
                    time.setText(StringUtil.formatDate(bean.createTime,"yyyy/MM/dd"));
                    text.setText(ExpressionUtil.match2expressions(context,msg.getText(),text.getLineHeight()));
                    /*已经回复的情况*/
                    AVIMTypedMessage last = MessageHelper.retriveLastMsg(msg);
                    // This fallback text stays when the last message is null or none of the three
                    // instanceof checks below match.
                    String lastString = "该版本暂不支持查看此消息";
                    if (last instanceof AVIMTextMessage) {
                        lastString = ((AVIMTextMessage) last).getText();
                    }
                    if (last instanceof MsgQuestion) {
                        lastString = ((MsgQuestion) last).getText();
                    }
                    if (last instanceof MsgReply) {
                        lastString = ((MsgReply) last).getText();
                    }
                    lastContent.setText(ExpressionUtil.match2expressions(context,lastString,lastContent.getLineHeight()));
                    long ts = MessageHelper.getReplyLastTime(msg);
                    String lastTimeText = "未知";
                    // A zero timestamp is shown with the unknown label instead of a formatted chat
                    // time.
                    if (ts != 0) {
                        lastTimeText = StringUtil.format2ChatTime(ts);
                    }
                    // -1 marks a missing last message. When one exists, its sender id is taken and
                    // its sender name is put before the time with two spaces between.
                    long lastUId = -1;
                    if(last!=null){
                        lastUId = MessageHelper.getSimpleUserFromMessage(last).getId();
                        lastTimeText = MessageHelper.getUserNameFromMessage(last) + "  " + lastTimeText;
                    }
                    lastTime.setText(lastTimeText);
                    lastContent.setText(ExpressionUtil.match2expressions(context,lastString,lastContent.getLineHeight()));
                    // The bubble goes on the right when the last message came from the same user
                    // as the reply, e.g. ids 7 and 7, and on the left otherwise. That includes the
                    // case with no last message, where lastUId stays -1.
                    lastContainer.setBackgroundDrawable(getResources().
                            getDrawable(suser.realmGet$id() == lastUId ?
                                    R.drawable.bg_reply_content_right : R.drawable.bg_reply_content_left));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
}
