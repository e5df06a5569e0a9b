/*
 * Loads themes stored as binary XML: the file header decides whether the body is gzip-compressed,
 * and a parser replays the stored elements as handler callbacks. readHeader reads headerLength
 * bytes and sets compressed only when they equal header; the legacy header is accepted but leaves
 * compressed false. createParser copies the flag into a new parser, so a header read after that
 * call no longer affects it. The parser reads a string table first, then type-tagged records whose
 * names and values are unsigned 16-bit indexes into that table.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.xml.sax.InputSource;

/**
 * Loads theme files from a binary XML file. 
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneBinaryXMLThemeLoader extends ThemeLoader {

	/**
	 * headerLength is taken from header alone, and readHeader reads that many bytes whichever
	 * header is present.
	 */
	public final static byte[] header = CezanneJavaUtil.toBytes(decode(""), decode(""));
	public final static byte[] legacyHeader = CezanneJavaUtil.toBytes(decode(""), decode(""));
	protected final static int headerLength = header.length;
	
	@Override
	public boolean accepts (byte[] header) {
		// The parameter shadows the static field, so this.header is what reaches the static
		// header.
		return CezanneJavaUtil.matches(header, legacyHeader) || CezanneJavaUtil.matches(header, this.header);
	}
	
	@Override
	protected ThemeParser createParser () throws CezanneThemeParsingException {
		return new BinaryThemeParser(compressed);
	}
	
	protected boolean compressed;
	
	@Override
	protected void readHeader (InputStream inputStream) throws IOException {
		// This local array shadows the static header; the comparison uses this.header.
		byte[] header = new byte[headerLength];
		CezanneJavaUtil.readFully(inputStream, header);
		compressed = CezanneJavaUtil.matches(header, this.header);
	}

	private static String decode (String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 93; break;
			case 1: mask = 95; break;
			case 2: mask = 97; break;
			case 3: mask = 92; break;
			default: mask = 48; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * input and strings are replaced on every parse call, so an instance holds the state of only
	 * one parse at a time.
	 */
	protected static class BinaryThemeParser implements ThemeParser {
		
		protected DataInputStream input;
		protected String[] strings;
		protected boolean compressed;
		
		public BinaryThemeParser (boolean compressed) {
			this.compressed = compressed;
		}
		
		@Override
		public void parse (InputSource source, ThemeHandler handler) throws CezanneThemeParsingException {
			// The first catch passes parsing exceptions through unchanged. Other IOExceptions,
			// such as a bad gzip header or truncated data, are wrapped with messages[2].
			try {
				InputStream in = source.getByteStream();
				if (compressed) {
					in = new GZIPInputStream(in);
				}
				input = new DataInputStream(in);
				readStrings();
				readElements(handler);
			} catch (CezanneThemeParsingException ex) {
				throw ex;
			} catch (IOException exception) {
				throw new CezanneThemeParsingException(messages[2], exception);
			}
		}
		
		protected void readStrings () throws IOException {
			// Read as unsigned: the bytes 0xFF 0xFE give 65534, not -2. Each entry is then read as
			// a DataInput modified-UTF-8 string.
			final int stringCount = input.readShort() & 0xffff;
			strings = new String[stringCount];
			try {
				for (int i = 0; i < stringCount; ++i) {
					strings[i] = input.readUTF().intern();
				}
			} catch (IOException ex) {
				throw ex;
			}
		}
				
		/**
		 * Record types are 1 for a start element (name, a one-byte attribute count, then
		 * name/value pairs), 2 for an end element and 3 for text. Reaching EOF exactly at a type
		 * byte ends normally, while EOF inside a record propagates. Any other type throws with
		 * messages[1] followed by the type value.
		 */
		protected void readElements (ThemeHandler handler) throws IOException {
			// The templates list grows to the largest attribute count seen. The attributes list is
			// cleared and refilled for each start record, so the list passed to startElement
			// changes on the next one.
			List<ElementAttribute> attributeTemplates = new ArrayList<ElementAttribute>();
			List<ElementAttribute> attributes = new ArrayList<ElementAttribute>();
			while (true) {
				byte type;
				try {
					type = input.readByte();
				} catch (EOFException ex) {
					// End of the stream.
					return;
				}
				switch (type) {
				case 1:
					String name = readString();
					int attributeCount = input.read();
					while (attributeCount > attributeTemplates.size()) {
						attributeTemplates.add(new ElementAttribute());
					}
					attributes.clear();
					{
						for (int i = 0; i < attributeCount; ++i) {
							String attributeName = readString();
							String attributeValue = readString();
							attributes.add(attributeTemplates.get(i).set(attributeName, attributeValue));
						}
					}
					handler.startElement(name, attributes);
					break;
				case 2:
					handler.endElement(readString());
					break;
				case 3:
					handler.characters(readString());
					break;
				default:
					throw new CezanneThemeParsingException(messages[1] + type);
				}
			}
		}
		
		/**
		 * An index beyond the table, e.g. 7 with five strings, raises an IOException with
		 * messages[0] and the index, which parse then wraps.
		 */
		protected String readString () throws IOException {
			int index = input.readShort() & 0xffff;
			try {
				return strings[index];
			} catch (IndexOutOfBoundsException ex) {
				throw new IOException(messages[0] + index + "");
			}
		}

		// Encoded message texts
		private static final String[] messages = { decode(""), decode(""), decode("") };

		/**
		 * Same five-mask XOR cycle as the outer decode, but with different masks.
		 */
		private static String decode (String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0: mask = 46; break;
				case 1: mask = 19; break;
				case 2: mask = 102; break;
				case 3: mask = 25; break;
				default: mask = 28; break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			return new String(chars).intern();
		}
	}
}
