/*
 * Reads images in a chunked binary format and hands them out either as AWT images or, through the
 * ImageProducer methods, as pixels pushed to an ImageConsumer. Every decoding path goes through
 * readImageData. It opens whichever of file, url or data is set, checked in that order, and
 * verifies the shared signature. It then reads a one-byte format code and passes format 1 to
 * parseStream, which walks chunks until the pixel data and uses the earlier dimension and
 * compression chunks to size and decode it. Each call re-reads the source, since no decoded result
 * is kept in a field.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.util.CezanneDataReader;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * {@link CezanneImageSource} that reads images in a simple chunked resource format from a file, an {@link URL} or a byte array.
 */
@CodeGroup("cezanne-core")
public class CezanneResourceImage implements CezanneImageSource, ImageProducer
{
	/**
	 * Exception thrown if a malformed image is encountered in the {@link CezanneResourceImage} format.
	 * 
	 * @see CezanneResourceImage
	 */
	public static class ImageFormatException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Get the exception with the specified message
		 * 
		 * @param message
		 *            description of the format problem
		 */
		public ImageFormatException(String message)
		{
			super(message);
		}
	}

	/**
	 * Decoded result: pixels holds width*height ARGB ints row by row, and both users of this class
	 * read it with a scan stride equal to width.
	 */
	protected static class ImageData
	{
		public int	width;
		public int	height;
		public int[] pixels;
	}

	/**
	 * Pixel sources: readImageData uses the first non-null of file, url and data, and throws
	 * IllegalArgumentException when all three are null.
	 */
	protected File			file;
	protected URL			url;
	protected byte[]		data;

	/**
	 * Get an image resource with the specified url.
	 * 
	 * @param url
	 *            the url to get the image resource from
	 */
	public CezanneResourceImage(URL url)
	{
		this.url = url;
	}

	/**
	 * Message and charset-name constants, unmasked once at class load by decode and then picked by
	 * index in the error paths below.
	 */
	static private final String[] strings = decode(
			"TÚîîIõ", "@'îíøñú¨×ðéæõ9Éþì¨oíà~ùI", "J",
			"éñéÌð¨÷øÇõöXéìéÒð¨÷øÇõöìøïÌ§êú×Xåì~", "#¸óéì¨×ðéæõIé",
			"ßôà¤pôÀ®îÀ©îÀ£ËÃºîºÀ\u009dë¤",
			"°¸î©ì¸¸ðìújßôà¤$ê§èÃºúð");

	/**
	 * Reverses the XOR masking applied to the string constants.
	 */
	private static String[] decode(String... encoded)
	{
		String[] result = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			// The mask cycles with period five over the character position, so index 7 uses 15 (7
			// % 5 == 2) and index 10 starts over at 9; XOR is its own inverse, so one pass
			// restores each character.
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 5)
				{
					case 0:
						mask = 9;
						break;
					case 1:
						mask = 34;
						break;
					case 2:
						mask = 15;
						break;
					case 3:
						mask = 27;
						break;
					default:
						mask = 110;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			result[n] = new String(chars).intern();
		}
		return result;
	}

	@Override
	public Image getImage(ImageType type, GraphicsConfiguration gc,
			CezanneImageUtil imageUtil)
	{
		try
		{
			for (;;)
				switch (type) {
				case TOOLKIT:
					return imageUtil.toolkitImage(this);
				case TOOLKIT_SOURCE_MEMORY:
					// With in-memory bytes this falls back to the TOOLKIT case; otherwise the
					// image is decoded now and wrapped in a MemoryImageSource with offset 0 and
					// scan stride width.
					if (data != null)
						return getImage(ImageType.TOOLKIT, gc, imageUtil);
					ImageData memoryData = readImageData();
					return imageUtil.toolkitImage(new MemoryImageSource(memoryData.width, memoryData.height, memoryData.pixels, 0, memoryData.width));
				case TOOLKIT_SOURCE_URL:
					// This variant is rejected when a byte array is set; otherwise it behaves like
					// TOOLKIT.
					if (data != null)
						throw new IllegalArgumentException(strings[5]);
					return getImage(ImageType.TOOLKIT, gc, imageUtil);
				case BUFFERED_INT_ARGB:
					ImageData imageData = readImageData();
					return imageUtil.createImage(imageData.width, imageData.height, imageData.pixels, type, gc);
				default:
					// Other image types are first built through the toolkit path and then
					// converted by getImageSafe to the requested type.
					return imageUtil.getImageSafe(imageUtil.toolkitImage(this),
							type, gc);
				}
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
	}

	/**
	 * Consumers are not registered; startProduction delivers all pixels directly to the consumer
	 * it is given.
	 */
	@Override
	public void addConsumer(ImageConsumer ic)
	{
	}

	@Override
	public boolean isConsumer(ImageConsumer ic)
	{
		return false;
	}

	@Override
	public void removeConsumer(ImageConsumer ic)
	{
	}

	@Override
	public void requestTopDownLeftRightResend(ImageConsumer ic)
	{
	}

	@Override
	public void startProduction(ImageConsumer ic)
	{
		try
		{
			// The whole image goes out in one setPixels call with the default RGB color model, so
			// the ints are interpreted as ARGB.
			ImageData imageData = readImageData();
			ColorModel db = ColorModel.getRGBdefault();
			ic.setDimensions(imageData.width, imageData.height);
			ic.setPixels(0, 0, imageData.width, imageData.height, db, imageData.pixels, 0, imageData.width);
			ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
		}
		catch (RuntimeException e)
		{
			// The consumer is told IMAGEERROR before the exception propagates, so it is not left
			// waiting for a completion status.
			ic.imageComplete(ImageConsumer.IMAGEERROR);
			throw e;
		}
	}

	/**
	 * Runtime exceptions pass through unchanged, while checked ones such as IOException are
	 * wrapped in RuntimeException, so callers only ever see unchecked failures.
	 */
	protected ImageData readImageData()
	{
		InputStream in = null;
		CezanneDataReader reader = null;
		try
		{
			if (file != null)
				in = new BufferedInputStream(new FileInputStream(file));
			else
				if (url != null)
					in = new BufferedInputStream(url.openStream());
			else
				if (data != null)
					in = new ByteArrayInputStream(data);
			else
				throw new IllegalArgumentException(strings[3]);

			byte[] signature = new byte[CezanneImageSource.signature.length];

			try
			{
				CezanneJavaUtil.readFully(in, signature);
				if (!CezanneJavaUtil.arraysEqual(signature, CezanneImageSource.signature))
				{
					// The bytes found are turned into text only so the error message can show
					// them.
					String foundSignature = new String(signature, Charset.forName(strings[2]));
					throw new ImageFormatException(strings[1] + foundSignature + strings[0]);
				}
			}
			catch (Exception e)
			{
				throw e;
			}
			// read() returns -1 at end of stream, which the mask turns into 255, so a truncated
			// header ends in the unsupported-format branch.
			int imageFormat = in.read() & 0xFF;

			reader = new CezanneDataReader(in);

			ImageData imageData;
			switch (imageFormat)
			{
				// stream format
				case 1:
					imageData = parseStream(reader);
					break;

				default:
					throw new IOException(strings[4] + imageFormat + ""); //$NON-NLS-1$
			}

			return imageData;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			// Only one of the two is closed: the reader once it exists, otherwise the raw stream;
			// errors while closing are ignored so they cannot replace the result or the original
			// exception.
			if (reader != null)
				try { reader.close(); } catch (Exception e) { }
			else if (in != null)
				try { in.close(); } catch (Exception e) { }
		}
	}

	/**
	 * Chunk types 1 to 3 only update state and may come in any order or repeat; chunk types this
	 * switch does not list are passed over. The first pixel chunk decodes with whatever dimensions
	 * and compression are set by then. With no dimension chunk it yields an empty array, and with
	 * no compression chunk it fails.
	 */
	protected ImageData parseStream(CezanneDataReader reader) throws IOException
	{
		ImageData imageData = new ImageData();
		int compression = 0;
		for (;;)
		{
			switch (reader.readChunk().type)
			{
				// dimensions
				case 1:
					imageData.width = reader.readInt();
					imageData.height = reader.readInt();
					break;

				// data format
				case 2:
					// Phase 1 takes two signed byte offsets and phase 2 takes width and height as
					// ints, both stored on the reader; any other phase value leaves the reader
					// unchanged.
					final int phase = reader.read() & 0xFF;
					switch (phase)
					{
						case 1:
							reader.setOffsetX((byte) reader.read());
							reader.setOffsetY((byte) reader.read());
							reader.setPhase(1);
							break;

						case 2:
							reader.setWidth(reader.readInt());
							reader.setHeight(reader.readInt());
							reader.setPhase(2);
							break;
					}
					break;

				// compression
				case 3:
					// Stored as read, so end of stream yields -1 and later fails as an unknown
					// compression.
					compression = reader.read();
					break;

				// pixel data
				case 4:
					switch (compression)
					{
						// uncompressed
						case 1:
							readRawPixels(reader, imageData);
							break;

						// run-length encoded
						case 2:
							readRunLengthPixels(reader, imageData);
							break;

						default:
							throw new IOException(strings[6] + compression + ""); //$NON-NLS-1$
					}
					return imageData;
			}
		}
	}

	/**
	 * Returns the number of pixels of the image, rejecting negative dimensions and sizes beyond the range of an array.
	 */
	private static int pixelCount(ImageData imageData)
	{
		if (imageData.width < 0 || imageData.height < 0)
			throw new ImageFormatException("Invalid image dimensions: " + imageData.width + "x" + imageData.height); //$NON-NLS-1$ //$NON-NLS-2$
		// Multiplying as long keeps for example 70000x70000 from wrapping: the 4,900,000,000
		// product exceeds the limit and is rejected instead of producing a wrong array size.
		long count = (long) imageData.width * imageData.height;
		if (count > Integer.MAX_VALUE - 8)
			throw new ImageFormatException("Image dimensions too large: " + imageData.width + "x" + imageData.height); //$NON-NLS-1$ //$NON-NLS-2$
		return (int) count;
	}

	protected void readRawPixels(CezanneDataReader reader, ImageData imageData) throws IOException
	{
		// The array is sized from the dimension chunk before any pixel data is read.
		int[] pixels = new int[pixelCount(imageData)];
		reader.readInts(pixels);

		imageData.pixels = pixels;
	}

	/**
	 * Reads run-length encoded pixels: a control byte without the high bit is followed by one pixel repeated that many times, a control
	 * byte with the high bit is followed by that many (high bit cleared) literal pixels.
	 */
	protected void readRunLengthPixels(CezanneDataReader reader, ImageData imageData) throws IOException
	{
		int[] pixels = new int[pixelCount(imageData)];

		int index = 0;
		while (index < pixels.length)
		{
			// Example: control 0x05 writes the next int five times, while 0x83 reads three
			// separate ints; 0x00 or 0x80 consume only the control byte.
			int c = reader.read();
			if (c < 0)
				throw new EOFException();
			if ((c & 0x80) == 0)
			{
				int runLength = c;
				// Checked before anything is written, so a run can never overrun the array and the
				// loop ends exactly at pixels.length.
				if (runLength > pixels.length - index)
					throw new ImageFormatException("Pixel run exceeds image size"); //$NON-NLS-1$
				int pixelValue = reader.readInt();
				for (int i = 0; i < runLength; i++)
					pixels[index++] = pixelValue;
			}

			else
			{
				int count = c & ~0x80;
				if (count > pixels.length - index)
					throw new ImageFormatException("Pixel run exceeds image size"); //$NON-NLS-1$
				for (int i = 0; i < count; i++)
					pixels[index++] = reader.readInt();
			}
		}

		imageData.pixels = pixels;
	}
}
