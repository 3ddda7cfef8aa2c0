/*
 * Glide ResourceDecoder base for android.graphics.ImageDecoder sources. It turns Glide's request
 * options into settings applied when the decoder reads the image header, and leaves the decode
 * call itself to a subclass through decodeWithListener. handles accepts every source, and decode
 * hands off to decodeSource, which reads the options once and captures them in the header
 * listener.
 */
package image;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import java.io.IOException;

public abstract class ImageDecoderBase implements ResourceDecoder {
    /**
     * Glide's shared state that decides whether a hardware bitmap may be used for a given size.
     */
    final HardwareConfigState hardwareConfigState = HardwareConfigState.getInstance();

    @Override
    public boolean handles(Object source, Options options) {
        return isSourceSupported((ImageDecoder.Source) source, options);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        return decodeSource((ImageDecoder.Source) source, width, height, options);
    }

    public final Resource decodeSource(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
        DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        DownsampleStrategy downsampleStrategy = options.get(DownsampleStrategy.OPTION);
        Option<Boolean> allowHardwareOption = Downsampler.ALLOW_HARDWARE_CONFIG;
        // A missing allow-hardware option counts as false.
        boolean allowHardwareConfig = options.get(allowHardwareOption) != null && options.get(allowHardwareOption);
        PreferredColorSpace preferredColorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return decodeWithListener(source, width, height, new ImageDecoder.OnHeaderDecodedListener() {
            @Override
            public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source imageSource) {
                // 3 is ImageDecoder.ALLOCATOR_HARDWARE and 1 is ALLOCATOR_SOFTWARE; hardware is
                // used only when Glide allows it for the requested size.
                if (ImageDecoderBase.this.hardwareConfigState.isHardwareConfigAllowed(width, height, allowHardwareConfig, false)) {
                    decoder.setAllocator(3);
                } else {
                    decoder.setAllocator(1);
                }
                if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                    // 0 is ImageDecoder.MEMORY_POLICY_LOW_RAM, which lets the decoder pick a
                    // smaller pixel format when RGB_565 is preferred.
                    decoder.setMemorySizePolicy(0);
                }
                // Returning false makes an incomplete image fail with its exception instead of
                // yielding a partly filled bitmap.
                decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
                    @Override
                    public boolean onPartialImage(ImageDecoder.DecodeException e) {
                        return false;
                    }
                });
                Size size = info.getSize();
                int requestedWidth = width;
                // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so an unspecified side falls
                // back to the image's own size.
                int outWidth = requestedWidth == Integer.MIN_VALUE ? size.getWidth() : requestedWidth;
                int requestedHeight = height;
                int outHeight = requestedHeight == Integer.MIN_VALUE ? size.getHeight() : requestedHeight;
                // Both sides are scaled by the strategy's factor and rounded: a 1000 by 800 image
                // with factor 0.5 decodes at 500 by 400.
                float scaleFactor = downsampleStrategy.getScaleFactor(size.getWidth(), size.getHeight(), outWidth, outHeight);
                int targetWidth = Math.round(size.getWidth() * scaleFactor);
                int targetHeight = Math.round(size.getHeight() * scaleFactor);
                if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                    Log.v("ImageDecoder", "Resizing from [" + size.getWidth() + 'x' + size.getHeight() + "] to [" + targetWidth + 'x' + targetHeight + "] scaleFactor: " + scaleFactor);
                }
                decoder.setTargetSize(targetWidth, targetHeight);
                // On API 28 and up, Display P3 is kept only when Glide asked for it and the source
                // is wide gamut; otherwise, and on API 26 and 27, the output is sRGB.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    decoder.setTargetColorSpace(ColorSpace.get(preferredColorSpace == PreferredColorSpace.DISPLAY_P3
                            && info.getColorSpace() != null && info.getColorSpace().isWideGamut()
                            ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                }
            }
        });
    }

    /**
     * Every source is accepted; options are not consulted.
     */
    public final boolean isSourceSupported(ImageDecoder.Source source, Options options) {
        return true;
    }

    /**
     * Subclasses get the listener that applies the settings above and return the decoded image as
     * a Glide Resource.
     */
    protected abstract Resource decodeWithListener(ImageDecoder.Source source, int width, int height, ImageDecoder.OnHeaderDecodedListener listener) throws IOException;
}
