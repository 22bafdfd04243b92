package me.nortato.library.other.modals;

/**
 * This class is used to generate common modals used throughout the project
 */
public interface ModalController {

    /**
     * The values are not contiguous. ModalControllerImpl only registers PRODUCT_MISSING, so
     * showModal(int) ignores the other IDs.
     */
    int EMPTY_MENU = 0;
    int PRODUCT_MISSING = 5;
    int CONNECTION_ERROR = 3;
    int VENUE_CLOSED = 4;
    int ORDER_ALREADY_SENT = 6;
    int INVALID_CREDIT_CARD = 7;
    int FEEDBACK = 8;

    /**
     * Display a modal with a error text you pass in
     * The image is a warning icon
     *
     * @param errorText The text you want to display to the user
     */
    void showModal(String errorText);

    /**
     * Display a modal with a specific error passed in
     * This can be one of the errors above
     *
     * @param error The ID of the error, one of the constants above
     */
    void showModal(int error);

}
