/*
 * Lets the logged-in user edit their profile and upload the changes. initDatas fills the detail
 * cells, pickers and avatar from the stored user. Clicks open child screens or in-place pickers,
 * and their results update the cells and the pending fields. Each change also shows the title
 * bar's right button. Pressing that button builds multipart parts, sending text fields always and
 * the others only when they changed, then calls updateUserProfile; on success it stores the
 * returned user and closes.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.SelectPicActivity;
import com.dalbevex.fanscircle.bean.RegionBean;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.BirthDayPicker;
import com.dalbevex.fanscircle.views.LocationPicker;

import java.io.File;
import java.util.Date;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateProfileActivity extends SelectPicActivity implements BirthDayPicker.OnBirthDayPick, LocationPicker.OnLocationPicker {
    @BindView(R.id.activity_update_profile_icon)
    ImageView header;
    @BindView(R.id.activity_update_profile_nick)
    ProfileDetailCell nick;
    @BindView(R.id.activity_update_profile_gender)
    ProfileDetailCell gender;
    @BindView(R.id.activity_update_profile_age)
    ProfileDetailCell age;
    @BindView(R.id.activity_update_profile_bio)
    ProfileDetailCell bio;
    @BindView(R.id.activity_update_profile_location)
    ProfileDetailCell location;
    @BindView(R.id.activity_update_profile_job)
    ProfileDetailCell job;
    @BindView(R.id.activity_update_profile_birth_picker)
    BirthDayPicker birthDayPicker;
    @BindView(R.id.activity_update_profile_location_picker)
    LocationPicker locationPicker;

    /**
     * Pending edits: newGender starts as the stored gender, newBirthDayStr and the regions stay
     * null until picked, and headFile holds the latest cropped avatar until it is uploaded.
     */
    private int newGender;
    private String newBirthDayStr;
    private RegionBean newProvince = null;
    private RegionBean newCity = null;
    private File headFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_profile;
    }

    @Override
    protected void initViews() {
        titleBar.rightBtn.setText("保存");
    }

    @Override
    protected void initDatas() {
        // When no user is logged in, the cells keep their layout defaults.
        if (UserManager.getInstance().isLogin()) {
            User user = UserManager.getInstance().loginUser();
            nick.subTitle.setText(user.realmGet$nickName());
            age.subTitle.setText(user.caculateAge() + "");
            job.subTitle.setText(user.job);
            bio.subTitle.setText(user.sign);
            gender.subTitle.setText(user.caculateGender() + "");
            // user.birth is treated as epoch milliseconds; the picker must hold this date before
            // the age line below reads from it.
            birthDayPicker.setDate(new Date(user.birth));
            // Overwrites the age set earlier with the picker's age, "岁 " and constellation,
            // derived from the birth date just set.
            age.subTitle.setText(StringUtil.combineStrings(birthDayPicker.getAge(), "岁 ", birthDayPicker.getCurrentConstellation()));
            // Seeding newGender with the stored value means no gender part is sent on save unless
            // it is changed.
            newGender = user.realmGet$gender();
            // Only the picker is given the stored region; newProvince and newCity stay null, so an
            // unchanged location is not uploaded.
            locationPicker.setData(user.province, user.city);
            updateLocationText(user.province, user.city);
            Glide.with(this).load(user.realmGet$avatar()).error(R.drawable.ic_default_header)
                    .placeholder(R.drawable.ic_default_header)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(header);
        }
    }

    private void updateLocationText(RegionBean province, RegionBean city) {
        // Example: Beijing/Beijing shows "Beijing"; Guangdong/Guangzhou shows province, space,
        // city. Both null gives two empty strings, which match, so the text is empty.
        String cityStr = city == null ? "" : city.name;
        String provinceStr = province == null ? "" : province.name;
        // Show only the province when the city has the same name
        String locationText = cityStr.equalsIgnoreCase(provinceStr) ? provinceStr : StringUtil.combineStrings(provinceStr, " ", cityStr);
        location.subTitle.setText(locationText);
    }

    @OnClick({R.id.activity_update_profile_nick,
            R.id.activity_update_profile_gender,
            R.id.activity_update_profile_age,
            R.id.activity_update_profile_bio,
            R.id.activity_update_profile_location,
            R.id.activity_update_profile_job,
            R.id.activity_update_profile_icon_container})
    public void onClick(View view) {
        // Each branch either opens a child screen whose result returns through onActivityResult or
        // shows a picker that calls back into this activity.
        User user = UserManager.getInstance().loginUser();
        switch (view.getId()) {
            case R.id.activity_update_profile_nick:
                // Passes the stored nickname, not the edited cell text, so the child screen starts
                // from the saved value.
                ActivityStackTrace.gotoSetNick(this, user.realmGet$nickName(), 6);
                break;
            case R.id.activity_update_profile_gender:
                // Passes the pending gender, so a gender already changed but not saved is what the
                // screen starts from.
                ActivityStackTrace.gotoSetGender(this, newGender);
                break;
            case R.id.activity_update_profile_age:
                birthDayPicker.show();
                break;
            case R.id.activity_update_profile_bio:
                ActivityStackTrace.gotoSetBio(this, user.sign);
                break;
            case R.id.activity_update_profile_location:
                locationPicker.show();
                break;
            case R.id.activity_update_profile_job:
                ActivityStackTrace.gotoSetJob(this, user.job);
                break;
            case R.id.activity_update_profile_icon_container:
                // Avatar selection is handled by the base class, and the cropped result arrives in
                // onPhotoCroped.
                gotoPickHeader();
                break;
        }
    }

    @Override
    public void onBirthDayPick(String dateStr, String age, String constellation) {
        // Kept as a string and only parsed on save, with the yyyy-MM-dd pattern.
        newBirthDayStr = dateStr;
        this.age.subTitle.setText(StringUtil.combineStrings(age, "岁 ", constellation));
        // Showing the right button signals that there are unsaved changes.
        titleBar.rightBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLocationPick(RegionBean province, RegionBean city) {
        // These regions' ids are sent on save; either may be null, and then that part is omitted.
        newProvince = province;
        newCity = city;
        updateLocationText(province, city);
        titleBar.rightBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever picker is open; the activity only exits when both are
        // closed.
        if (birthDayPicker.isOpened()) {
            birthDayPicker.dismiss();
        } else if (locationPicker.isOpened()) {
            locationPicker.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing. Each listed case copies its extra into the matching
        // cell.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 113:
                    nick.subTitle.setText(data.getStringExtra("nick"));
                    break;

                case 116:
                    bio.subTitle.setText(data.getStringExtra("bio"));
                    break;

                case 114:
                    // A missing extra defaults to 0; 0 shows "男" and any other value shows "女".
                    newGender = data.getIntExtra("gender", 0);
                    gender.subTitle.setText(newGender == 0 ? "男" : "女");
                    break;

                case 118:
                    job.subTitle.setText(data.getStringExtra("job"));
                    break;

            }
            // Runs for any RESULT_OK, including request codes not listed in the switch.
            titleBar.rightBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPhotoCroped(File file,Bitmap bitmap) {
        // Removes the previous crop so only the latest avatar file is kept.
        if (headFile != null) {
            headFile.delete();
        }
        // The crop is moved to a name based on the current time in the same directory, giving each
        // crop its own path.
        headFile = new File(file.getParent(), System.currentTimeMillis() + ".jpg");
        file.renameTo(headFile);
        Glide.with(this).load(headFile).bitmapTransform(new CropCircleTransformation(this)).placeholder(R.drawable.ic_default_header).error(R.drawable.ic_default_header).into(header);
        titleBar.rightBtn.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onRightBtnClick() {
        // Avatar, gender, birth, province and city parts stay null when unchanged, while nick, job
        // and sign are always sent from the current cell text.
        RequestBody file = null;
        if (headFile != null) {
            file =
                    RequestBody.create(MediaType.parse("image/*"), headFile);
        }
        RequestBody nickBody = RequestBody.create(MediaType.parse("text"), nick.subTitle.getText().toString());
        RequestBody genderBody = null;
        User user = UserManager.getInstance().loginUser();
        // Gender is compared against the stored user, not against a flag, so picking the original
        // gender again sends nothing.
        if (user.realmGet$gender() != newGender) {
            genderBody = RequestBody.create(MediaType.parse("text"), newGender + "");
        }

        RequestBody birthBody = null;
        if (!StringUtil.isEmpty(newBirthDayStr)) {
            // The yyyy-MM-dd string is converted to a timestamp, and its decimal text is sent.
            birthBody = RequestBody.create(MediaType.parse("text"), StringUtil.revertDateToTimeStamp("yyyy-MM-dd", newBirthDayStr) + "");
        }
        RequestBody jobBody = RequestBody.create(MediaType.parse("text"), job.subTitle.getText().toString());
        RequestBody signBody = RequestBody.create(MediaType.parse("text"), bio.subTitle.getText().toString());
        RequestBody provinceBody = null, cityBody = null;
        if (newProvince != null) {
            provinceBody = RequestBody.create(MediaType.parse("text"), newProvince.id + "");
        }
        if (newCity != null) {
            cityBody = RequestBody.create(MediaType.parse("text"), newCity.id + "");
        }

        // A non-cancelable, indeterminate progress dialog blocks input until one of the callbacks
        // dismisses it.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .progress(true, 100)
                .content("上传中")
                .cancelable(false)
                .show();
        // Argument order must match the API method's parameter order: nick, gender, job, sign,
        // birth, avatar, province, city.
        NetWorkService.getsInstance().apiList.updateUserProfile(nickBody,
                genderBody,
                jobBody,
                signBody,
                birthBody,
                file,
                provinceBody,
                cityBody
        ).enqueue(new AppCallBack<User>() {
            @Override
            public void onSuccess(Call<User> call, Response<User> response) {
                dialog.dismiss();
                ToastUtil.showToast("更新成功", UpdateProfileActivity.this);
                // Stores the server's returned user as the login user, so later reads of
                // UserManager see the updated profile.
                UserManager.getInstance().setLoginUser(response.body());
                finish();
                // The uploaded crop is deleted only after success; on failure it stays so a retry
                // can send it again.
                if (headFile != null) {
                    headFile.delete();
                }
            }

            @Override
            public void onFailure(Call<User> call, Resp resp, int httpCode) {
                dialog.dismiss();
                // On failure, the server message is shown and the activity stays open with the
                // edits intact.
                ToastUtil.showToast(resp.message, UpdateProfileActivity.this);
            }
        });
    }
}
