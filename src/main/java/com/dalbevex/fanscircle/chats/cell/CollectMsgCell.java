/*
 * Base row of the collected-messages list. It holds the CollectMsgBean and the context, picks the
 * concrete subclass for a parsed message type, and handles the shared gestures. A long press opens
 * a ChatMenuDialog with one un-collect entry; choosing it sends an unCollectMessage request and,
 * on success, reports the message to the hosting context. A plain tap reparses the stored content
 * and opens an image viewer for image messages or a post preview for post messages. Subclasses
 * call super.setData so the base keeps the bean these handlers read.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.bean.im.CollectMsgBean;
import com.dalbevex.fanscircle.chats.activity.ChatImageViewerActivity;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.chats.views.ChatMenuDialog;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

public class CollectMsgCell extends LinearLayout implements View.OnLongClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Null until setData runs; onLongClick and onClick do nothing while it is null.
     */
    protected CollectMsgBean data;
    protected Context context;
    /**
     * Created on the first long press and reused afterwards.
     */
    protected ChatMenuDialog menuDialog;
    public CollectMsgCell(Context context) {
        super(context);
        this.context = context;
        // Only this constructor registers the long-press and click handlers; the AttributeSet
        // constructor does not.
        this.setOnLongClickListener(this);
        this.setOnClickListener(this);
    }

    public CollectMsgCell(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(CollectMsgBean data) {
        this.data = data;
    }


    /**
     * The checks run in order and the first match returns. Text messages, null and any type not
     * listed all get the final CollectTextMsg.
     */
    public static CollectMsgCell getWithType(AVIMTypedMessage typedMessage, Context context){
        if(typedMessage instanceof AVIMTextMessage){
            new CollectTextMsg(context);
        }
        if(typedMessage instanceof AVIMImageMessage){
            return new CollectImageMsg(context);
        }
        if(typedMessage instanceof AVIMAudioMessage){
            return new CollectAudioMsg(context);
        }
        if(typedMessage instanceof MsgQuestion){
            return new CollectQuestionMsg(context);
        }

        if(typedMessage instanceof MsgReply){
            return new CollectReplyMsg(context);
        }
        if(typedMessage instanceof MsgPost){
            return  new CollectPostMsg(context);
        }
        return new CollectTextMsg(context);
    }

    @Override
    public boolean onLongClick(View view) {
        if(this.data != null){
            if(menuDialog == null){
                menuDialog = new ChatMenuDialog(context);
            }
            // The titles and listener are set again on every long press, so a dialog that is
            // reused always shows this single entry and calls back into this cell.
            menuDialog.setMenuTitles(new String[]{"取消收藏"});
            menuDialog.setonMenuClickListener(this);
            menuDialog.show();
            // Returning true consumes the long press, so Android does not also fire the click.
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        gotoDeleteMsg();
        menuDialog.dismiss();
    }

    private void gotoDeleteMsg(){
        // Only the hosting context is notified, and only if it implements OnDeleteMsgListener.
        // Otherwise success has no visible effect. The message is taken now, so a reply after the
        // cell is given other data still names the one uncollected.
        final CollectMsgBean msg = this.data;
        NetWorkService.getsInstance().apiList.unCollectMessage(msg.id).enqueue(new AppCallBack<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                if(context instanceof OnDeleteMsgListener) {
                    ((OnDeleteMsgListener)context).onDelete(msg);
                }
            }

            @Override
            public void onFailure(Call<String> call, Resp resp, int errCode) {
                // A failure shows the server response's message as a toast.
                ToastUtil.showToast(resp.message,context);
            }
        });
    }

    public interface OnDeleteMsgListener{
        void onDelete(CollectMsgBean msgBean);
    }

    @Override
    public void onClick(View view) {
        if(this.data == null) return;
        // The content is parsed again on every tap rather than reused from setData.
        AVIMTypedMessage msg = MessageHelper.initMsgWithContent(this.data.content);
        if(msg instanceof AVIMImageMessage){
            gotoViewImage((AVIMImageMessage) msg);
        }

        // Separate checks; a message that is neither an image nor a post makes the tap do nothing.
        if(msg instanceof MsgPost){
            UserWeiBoBean weiboBean = ((MsgPost) msg).getPostBean();
            if(weiboBean != null)
                ActivityStackTrace.gotoPreViewPost(context,weiboBean.url,weiboBean.title,weiboBean.description,false);
        }
    }

    private void gotoViewImage(AVIMImageMessage msg){
        Intent intent = new Intent(context, ChatImageViewerActivity.class);
        // The message object itself is passed under the key image_msg, which the viewer must read
        // back by that key.
        intent.putExtra("image_msg",msg);
        context.startActivity(intent);
    }
}
