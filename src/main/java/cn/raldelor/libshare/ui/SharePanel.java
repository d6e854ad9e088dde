/*
 * Fills the bottom popup with an inflated share menu: two WeChat rows, a favorite row and a cancel
 * button. Any click on them closes the panel. A platform row first passes its PlatformType to the
 * listener given to setListener, so the listener runs while the panel is still showing. The two
 * visibility setters pick which platform rows appear, and the favorite row starts hidden.
 */
package cn.raldelor.libshare.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.raldelor.hybrid.core.client.social.PlatformType;
import cn.raldelor.libshare.Drawables;
import cn.raldelor.libshare.Layouts;
import cn.raldelor.libshare.ResourceIds;

public class SharePanel extends BackdropPopupWindow {

    private LinearLayout wxFriendButton;
    private LinearLayout wxCircleButton;

    private LinearLayout favoriteButton;

    /**
     * May stay null. Clicks then only close the panel.
     */
    private OnPlatformSelectedListener listener;

    public SharePanel(Activity context, View parent) {
        super(context);
        View contentView = View.inflate(context, Layouts.share_panel_layout, null);

        LinearLayout llWindow = contentView.findViewById(ResourceIds.panelLayout);
        // Chooses the background by the application's package name. One exact package gets a
        // drawable; every other package gets opaque white (0xFFFFFFFF).
        if (context.getApplication().getPackageName().equals("com.puscene.client")) {
            llWindow.setBackgroundResource(Drawables.share_panel_bg);
        } else {
            llWindow.setBackgroundColor(0xFFFFFFFF);
        }

        wxFriendButton = contentView.findViewById(ResourceIds.weixin);
        wxFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformSelected(PlatformType.WX_FRIEND);
                }
                dismiss();
            }
        });

        wxCircleButton = contentView.findViewById(ResourceIds.weixinCircle);
        wxCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformSelected(PlatformType.WX_CILCLE);
                }
                dismiss();
            }
        });

        favoriteButton = contentView.findViewById(ResourceIds.ll_wx_favorite);
        // Hidden from the start. Only setVisiblePlatforms can show this row again.
        favoriteButton.setVisibility(View.GONE);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformSelected(PlatformType.WX_FAVORITE);
                }
                dismiss();
            }
        });

        // Cancel only closes the panel and never reaches the listener.
        View cancelButton = contentView.findViewById(ResourceIds.cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
    }

    /**
     * Hides all three rows, then shows each row named in the array. Duplicates are harmless, and
     * an empty array leaves every row hidden. Values with no case are skipped. A null array or a
     * null element throws. Example: {WX_CILCLE, WX_CILCLE} shows only the circle row.
     */
    public void setVisiblePlatforms(PlatformType[] platforms) {
        wxFriendButton.setVisibility(View.GONE);
        wxCircleButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        for (PlatformType platformType : platforms) {
            switch (platformType) {
                case WX_FRIEND:
                    wxFriendButton.setVisibility(View.VISIBLE);
                    break;
                case WX_CILCLE:
                    wxCircleButton.setVisibility(View.VISIBLE);
                    break;
                case WX_FAVORITE:
                    favoriteButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Sets all three rows from one value. WX_FAVORITE, like any other value that is not one of the
     * two WeChat types, falls to default and shows both WeChat rows. The favorite row stays hidden
     * in every branch, and a null value throws.
     */
    public void setVisiblePlatform(PlatformType visiblePlatform) {
        switch (visiblePlatform) {
            case WX_FRIEND:
                wxFriendButton.setVisibility(View.VISIBLE);
                wxCircleButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                break;
            case WX_CILCLE:
                wxFriendButton.setVisibility(View.GONE);
                wxCircleButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.GONE);
                break;
            default:
                wxFriendButton.setVisibility(View.VISIBLE);
                wxCircleButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener. It takes effect on the next click.
     */
    public void setListener(OnPlatformSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPlatformSelectedListener {
        void onPlatformSelected(PlatformType platformType);
    }
}
