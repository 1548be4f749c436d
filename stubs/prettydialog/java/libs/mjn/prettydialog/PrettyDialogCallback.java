/*
 * Stand-in for the PrettyDialog library (libs.mjn.prettydialog), which no registry here serves.
 * Called when one of the dialog's buttons is pressed.
 */
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
