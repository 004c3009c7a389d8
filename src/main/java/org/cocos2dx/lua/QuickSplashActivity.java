/*
 * Gates entry into the game behind a privacy-agreement dialog and an optional splash wait.
 * onCreate reads two extras-config flags: SkipProtocol records consent in advance, and PlaySplash
 * decides whether to wait for onSplashStop or act at once. When acting at once, stored consent
 * leads straight to AppActivity. Otherwise a non-cancelable dialog shows the agreement text with
 * three clickable ranges that open PermissionWebViewActivity on configurable URLs. Agreeing stores
 * consent in PermissionPreferences and enters the game, refusing closes the activity, and the
 * static mProtoDlg lets both button handlers dismiss the dialog.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldabex.capricorn.R;
import com.yxxiaomi.GameSplashActivity;

import org.cocos2dx.lib.PermissionPreferences;
import org.cocos2dx.lib.PermissionWebViewActivity;

public class QuickSplashActivity extends GameSplashActivity
{
    /**
     * Enters the game only when PlaySplash is "True". With any other value onCreate has already
     * decided entry, so this callback only logs.
     */
    public void onSplashStop()
    {
        log_i("闪屏回调");
        if(playSplash())
        {
            log_i("需要展示闪屏");
            enterGame();
        }
    }

    public static void log_i(String str)
    {
        Log.i("[QuickSDK]", str);
    }

    /**
     * Returns true only for the exact, case-sensitive string "True". A value such as "true" means
     * no splash wait.
     */
    public boolean playSplash()
    {
        String playSplashStr = QuickSDKExtend.getExtrasConfig("PlaySplash");
        if(playSplashStr.equals("True"))
            return true;
        else
            return false;
    }

    /**
     * Uses the same exact "True" match as playSplash, against the SkipProtocol key.
     */
    public boolean skipProtocol()
    {
        String skipProto =  QuickSDKExtend.getExtrasConfig("SkipProtocol");
        if(skipProto.equals("True"))
            return true;
        else
            return false;
    }

    public int getBackgroundColor()
    {
        return Color.BLACK;
    }

    public void enterGame()
    {
        log_i("跳转到游戏界面");
        Intent intent = new Intent(QuickSplashActivity.this, AppActivity.class);
        startActivity(intent);
        // finish() removes the splash from the back stack, so Back from the game does not return
        // here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before the splash branch so that hasAgreedAgreement below already sees the forced
        // consent and the dialog is skipped.
        if(skipProtocol())
        {
            log_i("进入Sdk闪屏，强制跳过隐私协议弹窗");
            PermissionPreferences.getInstance(this).setAgreePrivacyAgreement(true);
        }

        // playSplash 是调用 SplashStop还是手动调用
        if(!playSplash())
        {
            log_i("不需要展示闪屏");

            if(!hasAgreedAgreement())
            {
                log_i("进入Sdk闪屏（不保留），提前打开隐私协议弹窗");
                ShowProtocolDlg();
            }
            else
            {
                log_i("进入Sdk闪屏（不保留），已同意过隐私协议");
                enterGame();
            }

        }
        else
        {
            // In this path, entry is left entirely to onSplashStop, which calls enterGame without
            // checking stored consent.
            log_i("进入Sdk闪屏（保留），等待闪屏结束");
        }
    }

    public boolean hasAgreedAgreement()
    {
        return PermissionPreferences.getInstance(this).hasAgreePrivacyAgreement();
    }

    /**
     * Static so that enterApp and startFinish, reached from the button listeners, can cancel the
     * most recently shown dialog.
     */
    static Dialog mProtoDlg;
    public void ShowProtocolDlg()
    {
        Dialog dlg = new AlertDialog.Builder(this).create();
        // show() comes before the window setup, so the custom layout set below replaces the
        // content the AlertDialog installs when shown.
        dlg.show();
        mProtoDlg = dlg;
        // Back presses and outside taps cannot dismiss the dialog, so the two buttons are the only
        // way out.
        dlg.setCancelable(false);

        Window window = dlg.getWindow();
        if (window == null)
        {
            return;
        }

        window.setContentView(R.layout.permission_protocol_dialog);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        hideWindowVirtualButton(window);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The flags are assigned rather than ORed in, so every other flag in lp is dropped and
        // only dim-behind remains. dimAmount 0.5 darkens the backdrop by half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5F;
        window.setAttributes(lp);

        final TextView tv_1 = window.findViewById(R.id.tv_1);
        TextView tv_cancel = window.findViewById(R.id.tv_cancel);
        TextView tv_agree = window.findViewById(R.id.tv_agree);

        tv_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startFinish();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                enterApp();
            }
        });


        String pro_text_1 = "感谢您选择少年仙界传APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》(包括《儿童隐私保护指引》),《用户协议》和《第三方SDK收集使用信息说明》内的所有条款，尤其是:"
                +"1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!";
        // This plain text is replaced by the spannable text set at the end of the method.
        tv_1.setText(pro_text_1);

        String span = "感谢您选择少年仙界传APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》(包括《儿童隐私保护指引》),《用户协议》和《第三方SDK收集使用信息说明》内的所有条款，尤其是:"
                +"1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!";

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(span);

        ClickableSpan clickSpan_privacy = new ClickableSpan()
        {
            @Override
            public void onClick(View widget) {
                viewPrivacyProtocol();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the clickable range and removes the default link underline. The other
                // two spans repeat the same drawing.
                ds.setColor(Color.parseColor("#ff5d5d"));
                ds.setUnderlineText(false);
            }
        };
        // The offsets are hard-coded character indexes into span, with an exclusive end and flags
        // 0. Here 64..70 covers six characters, so any edit to the text before them moves the
        // clickable range.
        builder.setSpan(clickSpan_privacy,64,70,0);

        ClickableSpan clickSpan_agreement = new ClickableSpan()
        {
            @Override
            public void onClick(View widget) {
                viewUserProtocol();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff5d5d"));  //设置文字颜色
                ds.setUnderlineText(false);
            }
        };
            // Covers indexes 85 to 90, six characters, under the same fixed-offset rule.
            builder.setSpan(clickSpan_agreement,85,91,0);

        ClickableSpan clickSpan_tl_3rdsdk = new ClickableSpan()
        {
            @Override
            public void onClick(View widget) {
                viewTL3rdSDKProtocol();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff5d5d"));  //设置文字颜色
                ds.setUnderlineText(false);
            }
        };
        // Covers indexes 92 to 107, sixteen characters.
        builder.setSpan(clickSpan_tl_3rdsdk,92,108,0);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv_1.setMovementMethod(LinkMovementMethod.getInstance());
        tv_1.setText(builder, TextView.BufferType.SPANNABLE);
    }

    private void enterApp()
    {
        log_i("在Sdk闪屏，同意隐私协议");
        // Consent is saved before entering, so the next launch takes the already-agreed branch in
        // onCreate.
        PermissionPreferences.getInstance(this).setAgreePrivacyAgreement(true);
        mProtoDlg.cancel();
        enterGame();
    }

    private void startFinish()
    {
        log_i("在Sdk闪屏，拒绝隐私协议");
        mProtoDlg.cancel();
        // Consent is not stored, so the dialog appears again on the next launch.
        finish();
    }

    private void viewUserProtocol() {
        Intent intent = new Intent(QuickSplashActivity.this, PermissionWebViewActivity.class);
        // Each viewer sends url and title extras. The url comes from a getter that prefers the
        // extras config over a built-in default.
        intent.putExtra("url", getAgreementUrl());
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    private void viewPrivacyProtocol() {
        Intent intent = new Intent(QuickSplashActivity.this,PermissionWebViewActivity.class);
        intent.putExtra("url",getPrivacyUrl());
        intent.putExtra("title","隐私协议");
        startActivity(intent);
    }

    private void viewTL3rdSDKProtocol() {
        Intent intent = new Intent(QuickSplashActivity.this,PermissionWebViewActivity.class);
        intent.putExtra("url",getChannelPrivacyUrl());
        intent.putExtra("title","第三方SDK收集使用信息说明");
        startActivity(intent);
    }
    public void hideWindowVirtualButton(Window window)
    {
        try {
            // API levels 12 through 18 get hide-navigation plus fullscreen. Level 19 and up adds
            // immersive sticky, so bars revealed by a swipe hide again. Level 11 and below is left
            // unchanged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                View v = window.getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                View decorView = window.getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e)
        {
            // Failures are only printed, so the dialog still shows, just with the system bars
            // visible.
            e.printStackTrace();
        }
    }
    public void hideVirtualButton()
    {
        // Applies the same version-dependent flags to the activity's own window instead of a
        // dialog's.
        hideWindowVirtualButton(this.getWindow());
    }

    public String getAgreementUrl()
    {
        String outUrl = "https://www.game-portal.example/agreement.html";
        String url = QuickSDKExtend.getExtrasConfig("AgreementUrl");
        // A configured non-empty value wins, while null or "" keeps the built-in default. The two
        // getters below follow the same rule with their own keys.
        if(url != null && url.length() > 0)
            outUrl = url;
        return outUrl;
    }

    public String getPrivacyUrl()
    {
        String outUrl = "https://www.game-portal.example/privacy.html";
        String url = QuickSDKExtend.getExtrasConfig("PrivacyUrl");
        if(url != null && url.length() > 0)
            outUrl = url;
        return outUrl;
    }

    public String getChannelPrivacyUrl()
    {
        String outUrl = "https://www.game-portal.example/channelprivacy.html";
        String url = QuickSDKExtend.getExtrasConfig("ChannelPrivacyUrl");
        if(url != null && url.length() > 0)
            outUrl = url;
        return outUrl;
    }

}
