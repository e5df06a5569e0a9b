package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the chunks of a Cezanne resource image: a type byte per chunk, big-endian ints,
 * and keeps the data format values of the header.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class CezanneDataReader implements Closeable {

	/** Header of a chunk. */
	public static class Chunk {
		public int type;
	}

	protected final DataInputStream in;

	protected int offsetX, offsetY, phase, width, height;

	public CezanneDataReader(InputStream in) {
		// Closing this reader closes the wrapped stream.
		this.in = new DataInputStream(in);
	}

	/** @return the next unsigned byte, -1 at the end */
	public int read() throws IOException {
		// Returns -1 at the end, whereas readChunk throws.
		return in.read();
	}

	public int readInt() throws IOException {
		// Four bytes, big-endian. Fewer remaining bytes throw EOFException.
		return in.readInt();
	}

	public void readInts(int[] buffer) throws IOException {
		// Fills the whole buffer. If the data ends partway, earlier elements stay filled and
		// EOFException is thrown.
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = in.readInt();
	}

	/** @throws java.io.EOFException at the end of the data */
	public Chunk readChunk() throws IOException {
		Chunk chunk = new Chunk();
		// The type is in the range 0 to 255.
		chunk.type = in.readUnsignedByte();
		return chunk;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

}
