/*
 * Shows the waiting screen: either the connection status or, in fast access mode, the one-time
 * link with its QR code and its share and generate controls. Its state comes from the
 * activity-scoped AgentViewModel, watched through four LinkObserver instances on url, status,
 * fastAccess and error. updateView rebuilds every control from the model's current values, and
 * showQrCode draws the link and caches its QR bitmap in the model. Share clicks open a popup menu
 * whose items reach onMenuItemClick, which reads the link from the native layer again before
 * copying or sending it.
 */
package app.screen;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import agent.ActivityHost;
import agent.AgentViewModel;
import agent.DeviceUtils;

import java.util.HashMap;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;
import me.getscreen.agent.MainService;
import me.getscreen.agent.ui.PieProgressView;

public class WaitingFragment extends Fragment
        implements PopupMenu.OnMenuItemClickListener {

    /**
     * Action code for ShareGenerateClickListener; SHARE_ACTION + 1 selects generating a new link.
     */
    public static final int SHARE_ACTION = 0;
    public AgentViewModel viewModel;

    /**
     * Both listeners are created once per fragment, then attached or removed in updateView as
     * their controls are shown or hidden.
     */
    public final ShareGenerateClickListener shareClickListener =
            new ShareGenerateClickListener(this, SHARE_ACTION);
    public final ShareGenerateClickListener generateClickListener =
            new ShareGenerateClickListener(this, SHARE_ACTION + 1);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_waiting, parent, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // The model is scoped to the activity, so other fragments of the same activity share it,
        // and it outlives this fragment's view together with its cached QR bitmap.
        viewModel = new ViewModelProvider(requireActivity()).get(AgentViewModel.class);

        LinkObserver linkObserver;
        linkObserver = new LinkObserver(this, view, 0);
        // Each observer gets the fragment, the root view and a code: 0 for the link, 1 for status,
        // 2 for fast access and 3 for error. Each is bound to the view lifecycle, so it stops when
        // the view is destroyed.
        viewModel.url.observe(getViewLifecycleOwner(), linkObserver);

        LinkObserver statusObserver;
        statusObserver = new LinkObserver(this, view, 1);
        viewModel.status.observe(getViewLifecycleOwner(), statusObserver);

        LinkObserver fastAccessObserver;
        fastAccessObserver = new LinkObserver(this, view, 2);
        viewModel.fastAccess.observe(getViewLifecycleOwner(), fastAccessObserver);

        LinkObserver errorObserver;
        errorObserver = new LinkObserver(this, view, 3);
        viewModel.error.observe(getViewLifecycleOwner(), errorObserver);
    }

    /**
     * Does nothing when the view is gone or when onViewCreated has not yet set the model. Any
     * looked-up view may be missing from the layout, so each one is null-checked before use.
     */
    public final void updateView(View view) {

        if (view == null) return;
        if (viewModel == null) return;

        TextView urlText;
        urlText = view.findViewById(R.id.url_text);
        ImageView qrImage;
        qrImage = view.findViewById(R.id.qr_image);
        PieProgressView timerImage;
        timerImage = view.findViewById(R.id.timer_image);
        Button shareButton;
        shareButton = view.findViewById(R.id.share_button);
        Button generateButton;
        generateButton = view.findViewById(R.id.generate_button);
        TextView helpText;
        helpText = view.findViewById(R.id.help_text);

        // status must hold a value: the cast result is unboxed to int, so a null value throws
        // NullPointerException.
        int status = (Integer) viewModel.status.getValue();
        // Every control starts hidden; only status 4 with fast access on makes any of them
        // visible.
        int qrVisibility = View.INVISIBLE;
        int shareVisibility = View.INVISIBLE;
        int generateVisibility = View.INVISIBLE;

        switch (status) {
            case 1:
                if (urlText != null) {
                    urlText.setText(R.string.app_status_stop);
                }
                break;
            case 2:
                if (urlText != null) {
                    urlText.setText(R.string.app_status_running);
                }
                break;
            case 3:
                if (urlText != null) {
                    urlText.setText(R.string.app_status_connecting);
                }
                break;
            case 4:
                // fastAccess must also hold a value, because it is unboxed here in the same way.
                if ((Boolean) viewModel.fastAccess.getValue()) {
                    boolean hasId = showQrCode(urlText, qrImage);
                    if (hasId) {
                        // When a link is present, the timer is reset to a maximum and progress of
                        // 0 and is shown together with the share button.
                        setTimerProgress(view, 0, 0);
                        qrVisibility = View.VISIBLE;
                    } else {
                        generateVisibility = View.VISIBLE;
                    }
                    // Trace with a link: the image, share button and timer become visible, while
                    // generate and help stay hidden. Without a link, share and timer stay hidden,
                    // generate and help appear, and the image is still shown with the disabled
                    // placeholder that showQrCode set.
                    shareVisibility = qrVisibility;
                    qrVisibility = View.VISIBLE;
                }
                break;
            case 5:
                if ((Boolean) viewModel.fastAccess.getValue()) {
                    // Status 5 shows only the link text: no image view is passed, and every
                    // control keeps the hidden state set above.
                    showQrCode(urlText, null);
                    setTimerProgress(view, 0, 0);
                }
                break;
            default:
                // Unknown status values clear the text; status 4 with fast access off leaves the
                // text as it was.
                if (urlText != null) {
                    urlText.setText("");
                }
                break;
        }

        if (qrImage != null) {
            qrImage.setVisibility(qrVisibility);
        }

        // Tapping the link text opens the share menu only while the share button is shown.
        if (urlText != null) {
            if (shareVisibility == View.VISIBLE)
                urlText.setOnClickListener(shareClickListener);
            else
                urlText.setOnClickListener(null);
        }

        if (shareButton != null) {
            shareButton.setVisibility(shareVisibility);
            if (shareVisibility == View.VISIBLE)
                shareButton.setOnClickListener(shareClickListener);
            else
                shareButton.setOnClickListener(null);
        }

        // The timer follows the share button's visibility, and the help text follows the generate
        // button's.
        if (timerImage != null) {
            timerImage.setVisibility(shareVisibility);
        }

        if (generateButton != null) {
            generateButton.setVisibility(generateVisibility);
            if (generateVisibility == View.VISIBLE)
                generateButton.setOnClickListener(generateClickListener);
            else
                generateButton.setOnClickListener(null);
        }

        if (helpText != null) {
            helpText.setVisibility(generateVisibility);
        }
    }

    /**
     * Sets the maximum before the progress; a missing timer view is skipped.
     */
    public static void setTimerProgress(View view, int maxSeconds, int remainingSeconds) {
        PieProgressView progressView = view.findViewById(
                R.id.timer_image
        );
        if (progressView != null) {
            progressView.setMaxProgress(maxSeconds);
            progressView.setProgress(remainingSeconds);
        }
    }

    /**
     * Returns true only when the model's url is non-empty. Either view may be null, and status 5
     * passes no image view.
     */
    public final boolean showQrCode(TextView urlText, ImageView qrImage) {
        String url = (String) viewModel.url.getValue();
        if (url != null && url.length() > 0) {
            if (urlText != null) {
                urlText.setText(url);
            }
            if (qrImage != null) {
                AgentViewModel model = viewModel;
                String current = (String) model.url.getValue();
                String cachedUrl;
                // the cached QR bitmap is rebuilt only when the link changes
                if (current != null && current.length() > 0
                        && (model.qrBitmap == null || (cachedUrl = model.qrUrl) == null || !cachedUrl.equals(current))) {
                    // The old bitmap is dropped first, so a failed encode leaves no QR code from
                    // the previous link.
                    model.qrBitmap = null;
                    try {
                        HashMap hints = new HashMap<>();
                        // A margin hint of 0 removes the default quiet zone around the code.
                        hints.put(EncodeHintType.MARGIN, 0);
                        BitMatrix grid = new QRCodeWriter().encode(current, BarcodeFormat.QR_CODE, 256, 256, hints);
                        // 65536 = 256 × 256 pixels stored row by row, so pixel (x=3, y=2) sits at
                        // index 2×256+3 = 515.
                        int[] pixels = new int[65536];
                        for (int x = 0; x < 256; x++) {
                            for (int y = 0; y < 256; y++) {
                                pixels[y * 256 + x] = grid.get(x, y) ? Color.BLACK : Color.WHITE;
                            }
                        }
                        model.qrBitmap = Bitmap.createBitmap(pixels, 256, 256, Bitmap.Config.ARGB_8888);
                        // qrUrl is set only after a successful encode, so after a WriterException
                        // the next call tries again.
                        model.qrUrl = current;
                    } catch (WriterException e) {
                        model.qrBitmap = null;
                    }
                }
                // When no bitmap exists, the image keeps whatever it showed before.
                Bitmap qrCode = model.qrBitmap;
                if (qrCode != null) {
                    qrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    boolean isLandscape;
                    isLandscape = DeviceUtils.isLandscape(getResources());
                    // In portrait the scale is reset to full size, undoing the placeholder's half
                    // scale; in landscape the scale is left unchanged.
                    if (!isLandscape) {
                        qrImage.setScaleX(1.0F);
                        qrImage.setScaleY(1.0F);
                    }
                    qrImage.setImageBitmap(qrCode);
                }
            }
            return true;
        } else {
            if (urlText != null) {
                urlText.setText("");
            }
            if (qrImage != null) {
                // Without a link the image shows the disabled drawable at half size in portrait;
                // in landscape its current scale is kept.
                qrImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                boolean isLandscape;
                isLandscape = DeviceUtils.isLandscape(getResources());
                if (!isLandscape) {
                    qrImage.setScaleX(0.5F);
                    qrImage.setScaleY(0.5F);
                }
                qrImage.setImageResource(R.drawable.device_disabled);
            }
            return false;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Always returns false, whether or not an item was handled. Nothing happens unless the
        // activity exists and is bound.
        ActivityHost host = (ActivityHost) getActivity();
        if (host == null) return false;
        int menuItemId = menuItem.getItemId();
        MainActivity activity = (MainActivity) host;
        if (activity.bound) {

            MainService service = activity.service;
            service.getClass();
            // The link is read from the native layer, not from the view model, so the menu acts on
            // what the native side holds at click time.
            String url = GetscreenJNI.getUrl();
            if (url == null || url.length() <= 0) {
                // no url yet
                return false;
            }

            if (menuItemId == R.id.copy_clipboard) {
                ClipboardManager manager;
                manager = (ClipboardManager)
                        activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (manager != null) {
                    // The link is used as both the clip label and the clip text.
                    ClipData clipData = ClipData.newPlainText(url, url);
                    manager.setPrimaryClip(clipData);
                    Toast.makeText(
                            activity,
                            R.string.link_copied,
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } else if (menuItemId == R.id.send_facebook) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Limiting the intent to one app's package means startActivity throws
                // ActivityNotFoundException when that app is not installed, and the exception is
                // turned into a toast.
                intent.setPackage("com.facebook.katana");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            activity,
                            R.string.cannot_open_facebook,
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } else if (menuItemId == R.id.send_telegram) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("org.telegram.messenger");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            activity,
                            R.string.cannot_open_telegram,
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } else if (menuItemId == R.id.send_whatsapp) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            activity,
                            R.string.cannot_open_whatsapp,
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } else if (menuItemId == R.id.send_email) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI matches only email apps; the link goes in
                // EXTRA_TEXT.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_TEXT, url);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            activity,
                            R.string.cannot_open_email,
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } else if (menuItemId == R.id.share) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setType("text/plain");
                // The chooser lets the user pick any app that accepts plain text; any exception
                // from starting it becomes a toast.
                intent = Intent.createChooser(intent, null);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(
                            activity,
                            R.string.cannot_open_share,
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } else if (menuItemId == R.id.generate) {
                // generate calls generateOneTime and deactivate calls stopOneTime, each guarded by
                // the bound flag like the other items.
                if (activity.bound) {
                    service.getClass();
                    GetscreenJNI.generateOneTime();
                }
            } else if (menuItemId == R.id.deactivate) {
                if (activity.bound) {
                    service.getClass();
                    GetscreenJNI.stopOneTime();
                }
            }
        }
        return false;
    }
}
