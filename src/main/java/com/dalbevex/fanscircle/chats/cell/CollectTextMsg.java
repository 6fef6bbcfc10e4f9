/*
 * Shows a collected plain text message: the sender's round avatar, nickname, collection date and
 * the text with expressions matched. The constructors inflate the layout and bind it. setData then
 * decodes the bean's content through MessageHelper before filling the views.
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
import com.dalbevex.fanscircle.utils.StringUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CollectTextMsg extends CollectMsgCell {

    @BindView(R.id.cell_collect_msg_uicon)
    ImageView uIcon;
    @BindView(R.id.cell_collect_msg_uname)
    TextView uName;
    @BindView(R.id.cell_collect_msg_time)
    TextView time;
    @BindView(R.id.cell_collect_text_msg_content)
    TextView text;

    public CollectTextMsg(Context context) {
        super(context);
        init(context);
    }

    public CollectTextMsg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Attaches the inflated layout to this cell and binds the fields at once, so setData can use
     * them. The stored context feeds Glide and the expression matcher.
     */
    protected void init(Context context){
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cell_collect_text_msg,this);
        ButterKnife.bind(this,rootView);
    }

    @Override
    public void setData(CollectMsgBean bean) {
        super.setData(bean);
        if(bean != null){
            AVIMTypedMessage raw = MessageHelper.initMsgWithContent(bean.content);
            // Content that is not a text message, including content that decodes to null, only
            // replaces the text with a not-supported notice; avatar, name and date are left
            // unchanged.
            if(!(raw instanceof AVIMTextMessage)){
                text.setText("当前版本暂不支持该消息");
            }else{
                try{
                    AVIMTextMessage msg = (AVIMTextMessage) raw;
                    // Failures from here on, for example a null user, are printed and end the
                    // update, so views set before the failure keep their new values.
                    User suser = MessageHelper.getUserAttrFromMsg(raw);
                    Glide.with(context).load(suser.realmGet$avatar()).
                            placeholder(R.drawable.ic_default_header).
                            error(R.drawable.ic_default_header).
                            bitmapTransform(new CropCircleTransformation(context)).
                            into(uIcon);
                    uName.setText(suser.realmGet$nickName());
                    time.setText(StringUtil.formatDate(bean.createTime,"yyyy/MM/dd"));
                    text.setText(ExpressionUtil.match2expressions(context,msg.getText(),text.getLineHeight()));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

        }
    }
}
