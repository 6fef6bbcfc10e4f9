/*
 * A list row for an incoming friend request. It shows the requester's name and avatar, and either
 * ignore and accept buttons or a single "handled" button. setUser stores the NewFriendBean that
 * both button handlers send to the server through NetWorkService. Success goes to an
 * OnFriendInviteListener, and failure shows the server's message as a toast. The listener is taken
 * from the Context in init when it implements the interface, and setOnFriendInviteListener can
 * replace it afterwards.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.im.NewFriendBean;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

public class NewFriendCell extends LinearLayout {


    @BindView(R.id.cell_new_friend_icon)
    ImageView icon;
    @BindView(R.id.cell_new_friend_name)
    TextView name;
    @BindView(R.id.cell_new_friend_ignore)
    Button ignoreBtn;
    @BindView(R.id.cell_new_friend_accept)
    Button acceptBtn;
    @BindView(R.id.cell_new_friend_wait)
    Button waitBtn;

    private Context context;

    private NewFriendBean user;
    private OnFriendInviteListener l ;

    public void setOnFriendInviteListener(OnFriendInviteListener l) {
        this.l = l;
    }

    public NewFriendCell(Context context) {
        super(context);
        init(context);
    }

    public NewFriendCell( Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // inflate with this as the root attaches the layout and returns this cell, so binding the
        // returned view binds the cell's own fields.
        View view = LinearLayout.inflate(context, R.layout.cell_new_friend, this);
        ButterKnife.bind(view);
        if (context instanceof OnFriendInviteListener) {
            l = (OnFriendInviteListener) context;
        }
    }


    /**
     * A null bean is stored but leaves the views as they were. A later button tap then does
     * nothing.
     */
    public void setUser(NewFriendBean bean) {
        this.user = bean;
        if (bean  != null) {
            name.setText(bean.getNickName());
            Glide.with(context).load(bean.getAvatar()).placeholder(R.drawable.ic_default_header).error(R.drawable.ic_default_header)
                    .into(icon);
            // Handled requests show only waitBtn with the handled label. Unhandled ones show
            // ignore and accept, and hide waitBtn.
            if (bean.isHandled()) {
                ignoreBtn.setVisibility(GONE);
                acceptBtn.setVisibility(GONE);
                waitBtn.setVisibility(VISIBLE);
                waitBtn.setText("已处理");
            } else {
                ignoreBtn.setVisibility(VISIBLE);
                acceptBtn.setVisibility(VISIBLE);
                waitBtn.setVisibility(GONE);
            }
        }
    }

    @OnClick(R.id.cell_new_friend_ignore)
    void ignoreInvite(View v) {
        if (user == null) {
            return;
        }
        // Captured at tap time, so the callback reports the request that was tapped even if
        // setUser runs again before the response arrives.
        final NewFriendBean requestUser = user;
        // Ignoring is keyed by getId, while accepting below uses getFriendId.
        NetWorkService.getsInstance().apiList.ignoreFriendInvite(user.getId()).enqueue(new AppCallBack<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                if (l != null)
                l.onInviteDone(false, requestUser);
            }

            @Override
            public void onFailure(Call<String> call, Resp resp, int code) {
                // On failure, the server's message is shown and the listener is not called.
                ToastUtil.showToast(resp.message, context);
            }
        });
    }

    @OnClick(R.id.cell_new_friend_accept)
    void acceptInvite(View v) {
        if (user == null) {
            return;
        }
        // Captured for the same reason as in ignoreInvite.
        final NewFriendBean requestUser = user ;
        NetWorkService.getsInstance().apiList.acceptFriendInvite(user.getFriendId()).enqueue(new AppCallBack<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // accept is passed as true here, while ignoreInvite passes false.
                if (l != null)
                l.onInviteDone(true,  requestUser);
            }

            @Override
            public void onFailure(Call<String> call, Resp resp, int code) {
                ToastUtil.showToast(resp.message, context);
            }
        });

    }

    /**
     * Called only after a successful server response. accept tells an accepted request from an
     * ignored one.
     */
    public interface OnFriendInviteListener {
        void onInviteDone(boolean accept, NewFriendBean user);
    }
}
