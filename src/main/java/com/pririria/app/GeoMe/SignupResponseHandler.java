package com.pririria.app.GeoMe;

import android.content.Intent;

import com.pririria.app.GeoMe.api.SimpleCallback;

/** The Class SignupResponseHandler. */
final class SignupResponseHandler implements SimpleCallback {
    final Signup signup;

    /**
     * Instantiates a new signup response handler.
     *
     * @param signup the signup
     */
    SignupResponseHandler(Signup signup) {
        this.signup = signup;
    }

    /**
     * Success: posts the success runnable, closes this screen without Loading and opens Login.
     */
    @Override
    public final void onNone() {
        signup.handler.post(new SignupSuccessRunnable(this));
        
        //帳號成功，跳轉至登入頁
        Intent intent = new Intent(signup, Login.class);
        // Finishing signup keeps it off the back stack, so Back from Login does not return here.
        // Login takes Loading's place, so this finish opens no Loading.
        signup.showLoading = false;
        signup.finish();
        signup.startActivity(intent);
    }

    @Override
    public final void onError(final int error) {
        // Each known server code has its own message, and -999 and -255 have dedicated ones. Any
        // other code, positive ones included, shows the default error.
        switch (error) {
            case -6: // 帳號格式錯誤
                signup.showError(signup.getString(R.string.Verify_AccountSyntaxError));
                break;
            case -5: // Email 格式錯誤
                signup.showError(signup.getString(R.string.Verify_EmailFormatIncorrect));
                break;
            case -7: // 密碼格式錯誤
                signup.showError(signup.getString(R.string.Verify_PasswordSyntaxError));
                break;
            case -8: // 帳號含保留字
                signup.showError(signup.getString(R.string.Verify_ReserveWordInId));
                break;
            case -3: // Email 網域不允許
                signup.showError(signup.getString(R.string.Verify_NotAllowEmailDomain));
                break;
            case -2: // 帳號已存在
                signup.showError(signup.getString(R.string.Verify_ExistAccount));
                break;
            case -9: // Email 已存在
                signup.showError(signup.getString(R.string.Verify_ExistEmail));
                break;
            case -999:
                signup.showError(signup.getString(R.string.Error_999));
                break;
            case -255:
                signup.showError(signup.getString(R.string.Error_255));
                break;
            default:
                signup.showError(signup.getString(R.string.Error_Default));
                break;
        }
    }
}
