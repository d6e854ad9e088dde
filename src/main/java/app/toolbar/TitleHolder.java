package app.toolbar;

/**
 * Write-only: implementers receive a title but expose no getter here.
 */
public interface TitleHolder {

    void setTitle(String title);
}
