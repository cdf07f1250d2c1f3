/*
 * Consent dialog over an Activity that cannot be cancelled. Its text has two tappable titles that
 * open web pages through WebviewActivity.start with 9 and 10, and the agree and disagree buttons
 * are forwarded to a PrivacyChoiceListener. Exceptions thrown by the listener are logged rather
 * than propagated. Neither button dismisses the dialog here.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.widget.h5.WebviewActivity;

/**
 * 隐私协议弹窗，可打开《用户协议》和《隐私政策》
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(@NonNull Activity activity, PrivacyChoiceListener l) {
        super(activity, R.style.AppDialogLoadingTheme);
        // Window features must be requested before setContentView adds content, which is why these
        // calls come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back and outside taps cannot close it, so the user has to press a button.
        setCancelable(false);
        //添加布局文件
        setContentView(R.layout.app_dia_privacy);

        // Any exception from the listener is caught and passed to ErrorLogger instead of escaping
        // the click.
        View.OnClickListener clickListener = v -> {
            try {
                if(R.id.privacy_btn_disagree == v.getId()){
                    l.onChoice(false);
                }else if(R.id.privacy_btn_agree == v.getId()){
                    l.onChoice(true);
                }
            }catch (Exception e){
                ErrorLogger.log(e);
            }
        };
        findViewById(R.id.privacy_btn_agree).setOnClickListener(clickListener);
        findViewById(R.id.privacy_btn_disagree).setOnClickListener(clickListener);

        String content = "尊敬的用户你好，为了更好的使用体验，我们会根据你使用具体功能的需要，收集必要的用户信息(包括照片、 通知、位置等相关权限)。\n\n" +
                "某某非常重视你的个人隐私和合法权益，在正式使用前请认真阅读完整的《用户协议》和《隐私政策》，了解我们关于个人信息的收集和使用情况。";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ClickableSpan userAgreementCS = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebviewActivity.start(9, activity);
            }
            // Leaving out the call to super keeps the default underline off and sets only the link
            // colour.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.app_font_notice_green));
            }
        };
        // indexOf finds the first occurrence, and 6 is the length of the bracketed title. If the
        // title were removed from the text, indexOf would return -1 and setSpan would throw.
        builder.setSpan(userAgreementCS, content.indexOf("《用户协议》"), content.indexOf("《用户协议》")+6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyPolicyCS = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebviewActivity.start(10, activity);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.app_font_notice_green));
            }
        };
        builder.setSpan(privacyPolicyCS, content.indexOf("《隐私政策》"), content.indexOf("《隐私政策》")+6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView = findViewById(R.id.privacy_content);
        textView.setText(builder);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface PrivacyChoiceListener{
        /**
         * Receives true for the agree button and false for the disagree button.
         */
        void onChoice(boolean agree);
    }
}
