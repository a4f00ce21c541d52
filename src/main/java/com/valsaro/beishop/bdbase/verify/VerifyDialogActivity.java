/*
 * Shows a dialog-styled screen where the user types a verification code after an API call reports
 * an ErrorData, and can ask for the code by voice call. The ErrorData comes from the err_data_info
 * extra, or from saved state, and showError binds the views and listeners only once one is
 * present. A successful voice-code response starts a sixty second countdown that disables the
 * voice action. A verify success, the close icon and the back key all end in finishWithResult,
 * which posts a message to BaseApiRequest.handler with arg1 set to 1 or 0 and then finishes.
 */
package com.valsaro.beishop.bdbase.verify;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dovar.dtoast.c;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.ApiRequestListener;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.ErrorData;
import com.valsaro.minebex.utils.ExceptionHandler;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.BaseUtils;

public class VerifyDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only inside showError; requestVoiceCode and submitVerifyCode read it, and both are
     * reachable only after showError has attached the click listeners.
     */
    private ErrorData errorData;

    private TextView actionText;
    private EditText codeInput;
    private TextView submitButton;

    /**
     * The last requests are kept so that a new one is built only when isRequestPending reports the
     * previous one as not pending; otherwise the tap does nothing.
     */
    private VerifyRequest verifyRequest;
    private ApiRequestListener<CommonData> verifyListener;
    private GetVoiceCodeRequest voiceCodeRequest;
    private ApiRequestListener<VoiceCodeData> voiceCodeListener;

    /**
     * Null until the first successful voice-code response; cancelCountdown checks for null, so it
     * can run before then.
     */
    private VerifyCountdownTimer countdownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useToolBarHelper(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_verify_dialog);

        // This local shadows the field. The intent extra takes priority, and saved state is read
        // only when the extra is missing.
        ErrorData errorData = (ErrorData) getIntent().getSerializableExtra("err_data_info");
        if (errorData == null) {
            if (savedInstanceState != null) {
                errorData = (ErrorData) savedInstanceState.getSerializable("err_data_info");
            }
        }

        // Outside touches cannot dismiss the screen, so leaving always goes through close, back or
        // a successful verify.
        setFinishOnTouchOutside(false);
        // If errorData is still null, showError returns at once, leaving the views unbound and no
        // click listeners attached.
        showError(errorData);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance; showError replaces the stored ErrorData and binds the
        // views again.
        ErrorData errorData = (ErrorData) intent.getSerializableExtra("err_data_info");
        showError(errorData);
    }

    private void showError(ErrorData errorData) {
        if (errorData == null) {
            return;
        }

        View rootView = findViewById(R.id.rl_container_root);
        // Stretches the root container to the full screen width.
        rootView.getLayoutParams().width = UiUtils.getScreenWidth(this);

        this.errorData = errorData;
        actionText = (TextView) findViewById(R.id.tv_verify_action);
        TextView messageText = (TextView) findViewById(R.id.tv_verify_desc);
        codeInput = (EditText) findViewById(R.id.et_input_code);
        submitButton = (TextView) findViewById(R.id.tv_verify_submit);

        // The message and the phone number are joined with a line break; if both are empty, the
        // description view is hidden instead of showing blank space.
        StringBuilder messageSb = new StringBuilder();
        if (!TextUtils.isEmpty(this.errorData.message)) {
            messageSb.append(this.errorData.message);
        }
        if (!TextUtils.isEmpty(this.errorData.tel)) {
            messageSb.append("\n").append(this.errorData.tel);
        }
        if (!TextUtils.isEmpty(messageSb)) {
            messageText.setText(messageSb);
        } else {
            messageText.setVisibility(View.GONE);
        }

        actionText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Submit starts disabled, and the TextWatcher below enables it only while the input is
        // non-empty.
        submitButton.setEnabled(false);
        findViewById(R.id.iv_verify_close).setOnClickListener(this);

        // false selects the first-time label.
        resetVoiceButton(false);

        initListeners();

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                submitButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

    /**
     * Passing true selects the retry wording, which is used after a voice request error, a
     * rejected code or the end of the countdown. The wave icon and the enabled state are restored
     * in both cases.
     */
    private void resetVoiceButton(boolean incall) {
        actionText.setEnabled(true);
        actionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_verify_dialog_funflat_wave, 0, 0, 0);
        if (incall) {
            actionText.setText("重新获取语音验证码");
        } else {
            actionText.setText("获取语音验证码");
        }
    }

    /**
     * Used while the countdown runs: onTick keeps rewriting the label, and onFinish restores the
     * button through resetVoiceButton(true).
     */
    private void disableVoiceButton() {
        actionText.setEnabled(false);
        actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void initListeners() {
        voiceCodeListener = new ApiRequestListener<VoiceCodeData>() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(VoiceCodeData data) {
                // Only a success flag starts the countdown; otherwise the server message is shown
                // and the voice action stays enabled.
                if (data.success) {
                    startCountdown();
                } else {
                    c.a(VerifyDialogActivity.this, data.message);
                }
            }

            @Override
            public void onError(Exception e) {
                ExceptionHandler.handle(e);
                // A failed voice request re-enables the voice action with the retry label.
                resetVoiceButton(true);
            }
        };

        verifyListener = new ApiRequestListener<CommonData>() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(CommonData data) {
                if (data.success) {
                    finishWithResult(true);
                } else {
                    // A rejected code stops any running countdown and re-enables the voice action
                    // so a new call can be requested.
                    c.a(VerifyDialogActivity.this, data.message);
                    cancelCountdown();
                    resetVoiceButton(true);
                }
            }

            @Override
            public void onError(Exception e) {
                // Only the shared exception handler runs; the dialog stays open for another
                // attempt.
                ExceptionHandler.handle(e);
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving errorData lets onCreate rebuild the dialog when the intent extra is absent.
        if (errorData != null) {
            outState.putSerializable("err_data_info", errorData);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_verify_action) {
            // 获取语音验证码
            requestVoiceCode();
        } else if (id == R.id.tv_verify_submit) {
            // 提交验证码
            String code = codeInput.getText().toString();
            // Checks for an empty code again, even though the submit button is normally disabled
            // while the input is empty.
            if (TextUtils.isEmpty(code)) {
                c.a(this, "验证码不能为空");
            } else {
                submitVerifyCode(code);
            }
        } else if (id == R.id.iv_verify_close) {
            // 关闭页面
            finishWithResult(false);
        }
    }

    /**
     * 提交短信验证码校验
     *
     * @param code 短信验证码
     */
    private void submitVerifyCode(String code) {
        // If isRequestPending still reports the previous verification as pending, this tap is
        // ignored.
        if (!BaseUtils.isRequestPending(verifyRequest)) {
            verifyRequest = new VerifyRequest(code, errorData);
            verifyRequest.setRequestListener(verifyListener);
            addRequestToQueue(verifyRequest);
        }
    }

    /**
     * 请求获取语音验证码
     */
    private void requestVoiceCode() {
        if (!BaseUtils.isRequestPending(voiceCodeRequest)) {
            voiceCodeRequest = new GetVoiceCodeRequest();
            // The exception_type of the stored ErrorData is passed on as the exception_type URL
            // parameter.
            voiceCodeRequest.setExceptionType(errorData.exception_type);
            voiceCodeRequest.setRequestListener(voiceCodeListener);
            addRequestToQueue(voiceCodeRequest);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick from updating the label after the activity is destroyed.
        cancelCountdown();
        super.onDestroy();
    }

    private void startCountdown() {
        // Any earlier timer is cancelled first, so two timers never write the label at the same
        // time.
        cancelCountdown();
        // 60 * 1000 ms in total with a 1000 ms tick, so the label counts down from about 60 to 1
        // seconds.
        countdownTimer = new VerifyCountdownTimer(60 * 1000, 1000);
        countdownTimer.start();
        disableVoiceButton();
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    private void finishWithResult(boolean result) {
        // arg1 is 1 for success and 0 otherwise; the message is sent before finish() on every exit
        // path that uses this method.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = result ? 1 : 0;
        BaseApiRequest.handler.sendMessage(msg);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and reported as an unsuccessful result instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class VerifyCountdownTimer extends CountDownTimer {

        VerifyCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetVoiceButton(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns, for example, 42350 ms into 42 for the formatted label.
            actionText.setText(getString(R.string.verify_voice_get_code, millisUntilFinished / 1000));
        }
    }
}
