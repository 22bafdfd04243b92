/*
 * Runs a four-page sign-up flow (email, name, phone, password) in a swipeable pager, then creates
 * the account on the server and saves it locally. Each page's listeners write input straight into
 * shared Login and Customer objects and mark the field with a green tick or an error. Leaving a
 * page re-checks it, and submitting re-checks all pages in order, jumping to the first invalid
 * one. After the server answers, an optional profile photo is uploaded before the returned
 * customer is saved locally. Only a successful local save returns RESULT_OK to the caller.
 */
package me.nortato.library.activities;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Optional;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.CustomerSignup;
import me.nortato.library.entities.login.Login;
import me.nortato.library.fragments.modals.ImageUploadFailedModalFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.notifications.MessageReceivingService;
import me.nortato.library.other.Auth;
import me.nortato.library.other.Constants;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.ImageUtils;
import me.nortato.library.other.SecureUtils;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoPagerAdapter;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.BoppleCountryCodePicker;

public class CreateAccountActivity extends FragmentActivity {

    /**
     * Request code for the photo picker opened from the name page's icon; onActivityResult only
     * handles results carrying this code.
     */
    private static final int ADD_PHOTO = 5;
    /**
     * String resource ids passed to updateInputValidity as the error message to show under a
     * field.
     */
    private static final int NAME_ERROR = R.string.name_error;
    private static final int SURNAME_ERROR = R.string.surname_error;
    private static final int EMAIL_ERROR = R.string.email_error;
    private static final int PASSWORD_ERROR = R.string.password_error;

    @BindView(R.id.indicator)
    CirclePageIndicator pageIndicator;
    @BindView(R.id.signup_pager)
    ViewPager viewPager;
    @BindView(R.id.signup_button)
    MaterialRippleLayout createUserButton;

    @BindColor(R.color.green)
    int greenColor;

    /**
     * The views below are not bound by ButterKnife; each setUp method assigns them from the page
     * layout it inflates.
     */
    AutoResizeTextView nameError, emailError, phoneError, passwordError;
    EditText nameEdt, emailEdit, phoneEdit, passwordEdit;
    BoppleCountryCodePicker phoneBoppleCountryCodePicker;

    private NortatoPagerAdapter mPagerAdapter;
    /**
     * Holds the page being left, because onPageChange only receives the new position; it starts at
     * 0 to match the email page shown first.
     */
    private int currentPagerPosition = 0;
    /**
     * These indexes must match the order in which setUpViews adds the pages to the adapter.
     */
    private final int EMAIL_PAGE = 0;
    private final int NAME_PAGE = 1;
    private final int PHONE_PAGE = 2;
    private final int PASSWORD_PAGE = 3;

    private Customer mCustomer;
    private CustomerSignup mCustomerSignup;
    private Login mLogin;

    /**
     * Non-null only after a photo was decoded in onActivityResult; addPhotoAndFinish uses it to
     * decide whether to upload.
     */
    private Bitmap mSelectedImage = null;
    private String mCroppedPhotoPath;

    NortatoProgressDialog dialog;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_activity);
        ButterKnife.bind(this);
        // Defaults the result to cancelled, so exiting by the close button or back key reports no
        // account; only a successful save overrides it.
        setResult(RESULT_CANCELED);

        mPagerAdapter = new NortatoPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        pageIndicator.setViewPager(viewPager);

        mCustomerSignup = new CustomerSignup();
        mCustomer = new Customer();
        mLogin = new Login();

        // The pager pages are built here, after the adapter exists, because each setUp method adds
        // its view to mPagerAdapter.
        setUpViews();

        Utils.showSoftKeyboard(this);
    }

    @Optional
    @OnPageChange(R.id.signup_pager)
    void onPageChange(int position) {
        // Validate the page being left before moving on
        switch (currentPagerPosition) {
            case EMAIL_PAGE:
                updateInputValidity(mLogin.isValidEmail(), emailEdit, emailError, EMAIL_ERROR);
                break;
            case NAME_PAGE:
                // A name with a first part but no valid whole picks the surname message; no first
                // name at all picks the name message.
                int error = mCustomer.hasFirstName() ? SURNAME_ERROR : NAME_ERROR;
                updateInputValidity(mCustomer.isValidName(), nameEdt, nameError, error);
                break;
            case PHONE_PAGE:
                updateInputValidity(phoneBoppleCountryCodePicker.isValidFullNumber(), phoneEdit, phoneError, R.string.phone_error);
                break;
            case PASSWORD_PAGE:
                updateInputValidity(passwordEdit.getText().toString().matches(Constants.PSWD_REGEX), passwordEdit, passwordError, R.string.password_error);
                break;
        }
        // Updated only after validation, so the switch above checks the old page rather than the
        // one being entered.
        currentPagerPosition = position;
        // The create button belongs only to the last page; any other page slides it away.
        if (currentPagerPosition == PASSWORD_PAGE) {
            animateButtonIntoView();
        } else {
            animateButtonOutOfView();
        }
    }

    /**
     * Places the button one full height below its rest spot, makes it visible, then slides it up
     * to its normal position over 300 ms.
     */
    private void animateButtonIntoView() {

        createUserButton.setActivated(true);
        createUserButton.setTranslationY(createUserButton.getMeasuredHeight());
        createUserButton.setVisibility(View.VISIBLE);
        createUserButton.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator());

    }

    private void animateButtonOutOfView() {

        // Skips the slide when the button is already hidden, as at first launch, so it does not
        // animate from an invisible state.
        if (createUserButton.getVisibility() == View.VISIBLE) {

            createUserButton.animate().translationY(createUserButton.getMeasuredHeight()).setDuration(300).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Rechecked at the end because the user may have swiped back to the password
                    // page while the slide-out was running; hiding then would leave no button.
                    if (currentPagerPosition != PASSWORD_PAGE)
                        createUserButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
        }
    }

    private void setUpViews() {
        // Call order fixes page order: email 0, name 1, phone 2, password 3, matching the page
        // constants.
        setUpEmail();
        setUpName();
        setUpPhone();
        setUpPassword();
        mPagerAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.signup_exit)
    @Optional
    void onExitClick() {
        closeActivity();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.signup_button)
    @Optional
    void onStartUsingNortatoClick() {
        createNewUser();
    }

    private void setUpPassword() {

        // The same generic page layout is reused for every step; each setUp method customizes its
        // hint, icon, input type and texts.
        FrameLayout signupView = (FrameLayout) getLayoutInflater().inflate(R.layout.create_account_pager, null);

        passwordError = signupView.findViewById(R.id.signup_error);
        passwordEdit = signupView.findViewById(R.id.signup_edit);
        passwordEdit.setHint(R.string.password);
        // Password input type plus the transformation method mask the characters; the default
        // typeface keeps the hint font consistent with the other pages.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        signupView.findViewById(R.id.signup_icon).setBackground(getDrawable(R.drawable.ic_lock));
        signupView.findViewById(R.id.signup_image).setVisibility(View.GONE);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a password matching the pattern is hashed and stored in mLogin; a
                // non-matching edit leaves mLogin unchanged and shows no error until the page is
                // left or Done is pressed.
                if (editable.toString().matches(Constants.PSWD_REGEX)) {
                    updateInputValidity(true, passwordEdit, passwordError, PASSWORD_ERROR);
                    mLogin.setPassword(Auth.getPasswordHash(editable.toString()));
                }
            }
        });

        passwordEdit.setOnEditorActionListener((textView, actionCode, keyEvent) -> {
            // Done submits directly from this last page when the password matches, otherwise shows
            // the password error. Returning false lets the keyboard's default action handling
            // continue.
            if (actionCode == EditorInfo.IME_ACTION_DONE) {
                if (passwordEdit.getText().toString().matches(Constants.PSWD_REGEX)) {
                    createNewUser();
                } else {
                    updateInputValidity(false, passwordEdit, passwordError, PASSWORD_ERROR);
                }
            }
            return false;
        });

        AutoResizeTextView primaryText = signupView.findViewById(R.id.signup_primary);
        primaryText.setText(Html.fromHtml(getString(R.string.enter_your_password)));

        AutoResizeTextView secondaryText = signupView.findViewById(R.id.signup_secondary);
        secondaryText.setText(Html.fromHtml(getString(R.string.make_it)));

        mPagerAdapter.addView(signupView);
    }

    private void setUpName() {
        FrameLayout signupView = (FrameLayout) getLayoutInflater().inflate(R.layout.create_account_pager, null);

        nameError = signupView.findViewById(R.id.signup_error);
        nameEdt = signupView.findViewById(R.id.signup_edit);
        nameEdt.setHint(R.string.first_and_last);
        nameEdt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        signupView.findViewById(R.id.signup_icon).setBackground(getDrawable(R.drawable.ic_person));
        // Tapping the person icon opens the photo picker; the chosen photo later appears at the
        // start of the name field.
        signupView.findViewById(R.id.signup_icon).setOnClickListener(v -> startActivityForResult(new Intent(this, AddPhotoActivity.class), ADD_PHOTO));

        nameEdt.setOnEditorActionListener((v, actionId, event) -> {
            // Both Next and Done advance when the split name is valid, else show the name or
            // surname error as in onPageChange.
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                if (mCustomer.isValidName()) {

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    int error = mCustomer.hasFirstName() ? SURNAME_ERROR : NAME_ERROR;
                    updateInputValidity(false, nameEdt, nameError, error);
                }
            }
            return false;
        });

        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Split at the first space into first and last name
                String fullName = nameEdt.getText().toString();
                String firstName = null;
                String lastName = null;
                // Example: "Ana Maria Lopez" gives first "Ana", last "Maria Lopez"; "Ana" gives
                // first "Ana", last null; " Ana" has its space at index 0, so first is " Ana" and
                // last is null.
                if (fullName != null) {
                    int position = fullName.indexOf(" ");
                    if (position > 0) {
                        firstName = fullName.substring(0, position);
                        lastName = fullName.substring(position + 1);
                    } else {
                        firstName = fullName;
                    }
                }

                mCustomer.setFirstName(firstName);
                mCustomer.setLastName(lastName);

                // Only a valid name sets the tick; an invalid one leaves the current mark until
                // the page is left or Next is pressed.
                if (mCustomer.isValidName()) {
                    updateInputValidity(true, nameEdt, nameError, NAME_ERROR);
                }
            }
        });
        AutoResizeTextView primaryText = signupView.findViewById(R.id.signup_primary);
        primaryText.setText(Html.fromHtml(getString(R.string.enter_your_name)));

        AutoResizeTextView secondaryText = signupView.findViewById(R.id.signup_secondary);
        secondaryText.setVisibility(View.INVISIBLE);

        signupView.findViewById(R.id.signup_image).setVisibility(View.INVISIBLE);

        mPagerAdapter.addView(signupView);
    }

    private void setUpEmail() {
        FrameLayout signupView = (FrameLayout) getLayoutInflater().inflate(R.layout.create_account_pager, null);
        emailError = signupView.findViewById(R.id.signup_error);
        emailEdit = signupView.findViewById(R.id.signup_edit);
        // Unlike the other pages, only the Next action is handled here; email validity is
        // re-judged from the stored value by Login.isValidEmail.
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        emailEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (emailEdit.getText().toString().matches(Constants.EMAIL_REGEX)) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    updateInputValidity(false, emailEdit, emailError, EMAIL_ERROR);
                }
            }
            return false;
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The address is stored on every keystroke, valid or not, so checkAllFields and
                // onPageChange judge the latest text.
                mLogin.setEmail_address(s.toString());
                if (s.toString().matches(Constants.EMAIL_REGEX)) {
                    updateInputValidity(true, emailEdit, emailError, EMAIL_ERROR);
                }
            }
        });
        AutoResizeTextView primaryText = signupView.findViewById(R.id.signup_primary);
        primaryText.setText(Html.fromHtml(getString(R.string.enter_your_email)));

        AutoResizeTextView secondaryText = signupView.findViewById(R.id.signup_secondary);
        secondaryText.setText(Html.fromHtml(getString(R.string.already_have_account)));
        // Switches to the login screen and finishes this activity, so going back from login does
        // not return here.
        secondaryText.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
            finish();
        });

        mPagerAdapter.addView(signupView);
    }


    private void setUpPhone() {
        FrameLayout signupView = (FrameLayout) getLayoutInflater().inflate(R.layout.create_account_pager, null);
        phoneError = signupView.findViewById(R.id.signup_error);
        phoneEdit = signupView.findViewById(R.id.signup_edit);
        phoneEdit.setHint(R.string.enter_your_phone);
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        signupView.findViewById(R.id.signup_icon).setBackground(getDrawable(R.drawable.ic_phone));

        phoneBoppleCountryCodePicker = signupView.findViewById(R.id.phone_country_code_picker);
        // The picker is bound to the phone field so it reads the number from it and judges
        // validity together with the chosen country code.
        phoneBoppleCountryCodePicker.applyDefaultSettings(this);
        phoneBoppleCountryCodePicker.setVisibility(View.VISIBLE);
        phoneBoppleCountryCodePicker.registerCarrierNumberEditText(phoneEdit);
        phoneBoppleCountryCodePicker.setPhoneNumberValidityChangeListener(validInput -> {
            // Error id 0 means an invalid number only clears the tick and shows no message while
            // typing; the message appears on Next or on leaving the page.
            updateInputValidity(validInput, phoneEdit, phoneError, 0);
            // The full number with its plus prefix is stored only while valid; an invalid number
            // sets null, which checkAllFields treats as missing.
            mCustomer.setContactPhone(validInput ? phoneBoppleCountryCodePicker.getFullNumberWithPlus() : null);

        });

        phoneEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                if (phoneBoppleCountryCodePicker.isValidFullNumber()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    updateInputValidity(false, phoneEdit, phoneError, R.string.phone_error);
                }
            }
            return false;
        });

        AutoResizeTextView primaryText = signupView.findViewById(R.id.signup_primary);
        primaryText.setText(Html.fromHtml(getString(R.string.enter_your_phone)));

        AutoResizeTextView secondaryText = signupView.findViewById(R.id.signup_secondary);
        secondaryText.setVisibility(View.INVISIBLE);
        signupView.findViewById(R.id.signup_image).setVisibility(View.INVISIBLE);

        mPagerAdapter.addView(signupView);
    }

    /**
     * Valid input shows a green tick at the end of the field and hides and clears the error text.
     * Invalid input removes the tick and shows the message only when errorStringId is greater than
     * 0.
     */
    public void updateInputValidity(boolean validInput, EditText editText, AutoResizeTextView errorText, int errorStringId) {
        Drawable drawable = null;
        if (validInput) {
            drawable = getResources().getDrawable(R.drawable.ic_circle_tick);
            Utils.setDrawableTint(drawable, greenColor);
            errorText.setVisibility(View.INVISIBLE);
            errorText.setText("");
            // Bounds are needed because setCompoundDrawables, unlike its intrinsic-bounds variant,
            // draws nothing with empty bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
        } else {
            if (errorStringId > 0) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(Html.fromHtml(getResources().getString(errorStringId)));
            }
        }

        // On invalid input drawable is still null here, which removes any tick left from an
        // earlier valid state.
        editText.setCompoundDrawables(null, null, drawable, null);
    }

    private void createNewUser() {
        // The keyboard is hidden first so the pager page or progress dialog is not covered.
        Utils.hideKeyboard(this);
        if (checkAllFields()) {
            // Disabling the button and showing a non-cancelable dialog block a second submission.
            // A failure or an answer without a customer re-enables them.
            createUserButton.setEnabled(false);
            dialog = new NortatoProgressDialog(this);
            dialog.setCancelable(false);
            dialog.show();
            // Both contact opt-ins, the push token, app version and device id are set just before
            // sending, so they reflect the moment of submission.
            mCustomer.setAllowCommsVenue(true);
            mCustomer.setAllowCommsNortato(true);
            mCustomerSignup.setCustomer(mCustomer);
            mCustomerSignup.setLogin(mLogin);
            mCustomer.setPushToken(MessageReceivingService.getToken());
            mCustomer.setAppVersion(NortatoApplication.getAppVersion());
            mCustomer.setDeviceId(SecureUtils.getUniqueDeviceId());
            // The signup object holds references to mCustomer and mLogin, so the fields set above
            // are part of the request.
            CustomerHttp.postCreateUser(mCustomerSignup, customer -> {
                // From here on, the customer returned by the server replaces the locally built
                // one. Without one, the dialog and button are released as on a failure.
                if (customer != null) {
                    mCustomer = customer;
                    addPhotoAndFinish();
                } else {
                    dialog.dismiss();
                    createUserButton.setEnabled(true);
                }
            }, () -> {
                dialog.dismiss();
                createUserButton.setEnabled(true);
            });
        }
    }

    /**
     * Checks pages in pager order and jumps to the first invalid one, returning false; true only
     * when all four pass.
     */
    private boolean checkAllFields() {

        if (!mLogin.isValidEmail()) {
            viewPager.setCurrentItem(EMAIL_PAGE, true);
            return false;
        }

        if (!mCustomer.isValidName()) {
            viewPager.setCurrentItem(NAME_PAGE, true);
            return false;
        }

        // The phone must be both stored and currently valid in the picker; the single bar
        // evaluates both sides before combining them.
        if (TextUtils.isEmpty(mCustomer.getContactPhone()) | !phoneBoppleCountryCodePicker.isValidFullNumber()) {
            viewPager.setCurrentItem(PHONE_PAGE, true);
            return false;
        }

        if (!passwordEdit.getText().toString().matches(Constants.PSWD_REGEX)) {
            viewPager.setCurrentItem(PASSWORD_PAGE, true);
            return false;
        }
        return true;
    }

    private void addPhotoAndFinish() {

        // With no decoded photo the account is saved at once without an upload.
        if (mSelectedImage == null) {
            saveCustomerToDatabase();
            return;
        }

        // A decoded photo with no path shows the upload-failed modal and returns without saving
        // the customer.
        if (mCroppedPhotoPath == null) {
            new ImageUploadFailedModalFragment().show(getSupportFragmentManager());
            return;
        }

        // The customer returned by the server replaced the local one, so the email is copied from
        // the field before the upload uses it.
        mCustomer.setEmailAddress(emailEdit.getText().toString());

        CustomerHttp.putCustomerImage(mCroppedPhotoPath, mCustomer, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                NortatoLog.e(CreateAccountActivity.class, "Error Putting New User Photo");
                e.printStackTrace();
                saveCustomerToDatabase();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The local file path, not a server address, is stored as the image URL.
                mCustomer.setImageUrl(mCroppedPhotoPath);
                saveCustomerToDatabase();
                response.body().close();
            }
        });
    }

    private void saveCustomerToDatabase() {
        // Guards against a null customer by logging and returning before anything is saved.
        if (mCustomer == null) {
            NortatoLog.e(getClass(), "Customer Object Null");
            return;
        }
        // Set again here because the photo-less path reaches this method without passing through
        // addPhotoAndFinish.
        mCustomer.setEmailAddress(emailEdit.getText().toString());

        // The continuation runs on the UI thread executor so it can touch the dialog, button and
        // activity.
        CustomerDb.saveCustomerToDbWithoutCards(mCustomer).continueWith(task -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On a failed save the button is re-enabled and an error toast shown, leaving the user
            // on the password page to retry.
            if (task.isFaulted()) {
                NortatoLog.e(CreateAccountActivity.class, "Error Saving Customer to DB");
                task.getError().printStackTrace();
                createUserButton.setEnabled(true);
                Utils.showErrorToast(R.string.behind_the_scenes);
                return null;
            }

            // After a successful save a session is retrieved and RESULT_OK is set before closing,
            // so the caller sees a created account.
            new NortatoSession().retrieve();
            setResult(RESULT_OK);
            closeActivity();
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and closing is posted to the handler, so the close runs
            // after this key event returns and uses the same slide-out transition as the exit
            // button.
            new Handler().post(this::closeActivity);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        Utils.hideKeyboard(this);
        finish();
        // The transition is set right after finish so this screen slides down while the one
        // beneath stays still.
        overridePendingTransition(R.anim.fade_none, R.anim.bottom_slide_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PHOTO && resultCode == RESULT_OK) {
            // Only a result carrying a "path" extra is used; otherwise a warning is logged and the
            // current photo state is kept.
            if (data != null && data.hasExtra("path")) {
                try {
                    // The path is stored before decoding, so if decoding throws, the path is set
                    // but mSelectedImage stays as it was and addPhotoAndFinish may skip the
                    // upload.
                    mCroppedPhotoPath = data.getStringExtra("path");
                    // The file path is turned into a file URI for the decoder, with the default
                    // display density.
                    mSelectedImage = ImageUtils.decodeUri(getApplicationContext(), Uri.parse(new File(mCroppedPhotoPath).toURI().toString()), true, DisplayMetrics.DENSITY_DEFAULT);
                    Drawable drawable = new BitmapDrawable(getResources(), ImageUtils.getCircleBitmap(mSelectedImage));
                    // A fixed 125 by 125 bound gives the circular preview a set size at the start
                    // of the name field, replacing any earlier preview.
                    drawable.setBounds(0, 0, 125, 125);
                    nameEdt.setCompoundDrawables(drawable, null, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                NortatoLog.w(getClass(), "No path found");
            }
        }
    }
}
