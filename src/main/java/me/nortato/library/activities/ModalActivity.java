/*
 * Shows a modal screen whose title, message, image, button label, order id and flags all come from
 * intent extras. ButterKnife binds the views in onCreate. onResume reads the current intent each
 * time the screen comes forward, and onNewIntent swaps in a re-delivered intent first, so new
 * extras replace the old display. Every way out goes through exitModal, which reports RESULT_OK
 * and fades the screen out. When an order id is present, a button opens StatusActivity for that
 * order.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ModalActivity extends AppCompatActivity {

    // Injected views
    @BindView(R.id.modal_title) AutoResizeTextView title;
    @BindView(R.id.modal_message) AutoResizeTextView desc;
    @BindView(R.id.modal_image) ImageView image;
    @BindView(R.id.button_ok) AutoResizeTextView buttonOk;
    @BindView(R.id.button_view_layout) MaterialRippleLayout buttonView;
    @BindView(R.id.modal_background_view) CardView backgroundView;

    // Private variables
    private int venueId = 0;
    /**
     * Zero means no order; onResume shows the order button only when this is positive.
     */
    private int orderId = 0;
    private boolean errorEvent = true;
    /**
     * Controls the OK button: when false, the OK click is ignored.
     */
    private boolean noClickEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modal_activity);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.button_ok)
    void onButtonOkClick() {
        // The OK button closes the modal only when the noClickEvent extra was true; otherwise the
        // modal stays until closed by other means.
        if (noClickEvent)
            exitModal();
    }

    @OnClick({R.id.modal_close, R.id.modal_outside_view})
    void onCloseButtonClick() {
        exitModal();
    }

    @OnClick(R.id.button_view_layout)
    void onButtonViewClick() {
        // Passes the order id read in onResume, which is always positive here because the button
        // is hidden otherwise.
        Intent statusIntent = new Intent(this, StatusActivity.class);
        statusIntent.putExtra("order_id", orderId);
        startActivity(statusIntent);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_none);
        // The modal finishes after starting StatusActivity, so going back from the status screen
        // skips it.
        exitModal();
    }

    protected void exitModal() {
        // Every exit reports RESULT_OK, whether from OK, close, outside tap or order button, so a
        // caller cannot tell these apart from the result code.
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() in onResume, which runs after this,
        // returns the new extras.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set the values
        String titleMessage = getIntent().getStringExtra("title");
        // Both a null and an empty title hide the title view, which is shown again when a later
        // intent carries a title.
        if (TextUtils.isEmpty(titleMessage)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titleMessage);
        }
        desc.setText(getIntent().getStringExtra("desc"));
        // Falls back to the modal_warning drawable when no "image" extra is given.
        image.setImageResource(getIntent().getIntExtra("image", R.drawable.modal_warning));
        buttonOk.setText(getIntent().getStringExtra("button"));
        venueId = getIntent().getIntExtra("venue_id", 0);
        orderId = getIntent().getIntExtra("order_id", 0);
        noClickEvent = getIntent().getBooleanExtra("noClickEvent",false);
        errorEvent = getIntent().getBooleanExtra("errorEvent",true);

        // If we have an order id, show the order view button
        if (orderId > 0)
            buttonView.setVisibility(View.VISIBLE);
        else
            buttonView.setVisibility(View.GONE);

        // Set the colours
        int highlightColor = getResources().getColor(R.color.app_primary);
        // With errorEvent true (the default) the title uses error_stroke; with false it uses
        // app_primary; only the title's colour changes.
        int modalColor = errorEvent ? getResources().getColor(R.color.error_stroke) : highlightColor;
        title.setTextColor(modalColor);
    }

}
