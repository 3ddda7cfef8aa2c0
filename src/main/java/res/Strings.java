package res;

/** String ids by name, from R. */
public final class Strings {
    public static int networkError = R.string.web_network_error;
    public static int imageSavedTo = R.string.web_image_saved_to;
    public static int permissionDenied = R.string.web_permission_denied;
    public static int cameraPermissionDenied = R.string.web_camera_permission_denied;
    public static int camera_permission_denied = R.string.web_camera_permission_denied;
    public static int storagePermissionDenied = R.string.web_storage_permission_denied;
    public static int storageUnavailable = R.string.web_storage_unavailable;
    public static int saveImage = R.string.web_save_image;
    public static int selectFile = R.string.web_select_file;
    public static int selectFromAlbum = R.string.web_select_from_album;
    public static int takePhoto = R.string.web_take_photo;
    public static int recordRequestMessage = R.string.web_record_request_message;
    public static int recordDeniedMessage = R.string.web_record_denied_message;
    public static int yearsAgo = R.string.web_years_ago;
    public static int monthsAgo = R.string.web_months_ago;
    public static int oneUnitAgo = R.string.web_one_unit_ago;
    public static int downloadStartedTip = R.string.web_download_started_tip;
    public static int downloadFailed = R.string.web_download_failed;
    public static int downloadDescription = R.string.web_download_description;
    public static int box_opened_close = R.string.web_box_opened_close;
    public static int trialBookAlertTitle = R.string.web_trial_book_alert_title;
    public static int trialBookAlertRead = R.string.web_trial_book_alert_read;
    public static int trialBookAlertOpen = R.string.web_trial_book_alert_open;
    public static int trialAlertTitle = R.string.web_trial_alert_title;
    public static int trialAlertConfirm = R.string.web_trial_alert_confirm;

    private Strings() {
    }
}
