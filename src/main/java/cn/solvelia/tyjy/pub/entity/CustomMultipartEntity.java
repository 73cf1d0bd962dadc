/*
 * Extends the Apache multipart entity so that writing it out reports progress. writeTo wraps the
 * target stream in a counting filter and lets the superclass write the parts through that filter.
 * After each write the running byte total goes to the listener given at construction.
 */
package cn.solvelia.tyjy.pub.entity;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 上传时把已写出的字节数报告给ProgressListener的MultipartEntity。
 */
public class CustomMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;

	public CustomMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset,
			ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new wrapper is made on each writeTo call, so the count starts again at 0 whenever the
		// entity is written.
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// The array write is overridden as well, because FilterOutputStream's own version
				// would split it into single-byte writes.
				out.write(b, off, len);
				transferred += len;
				// The listener gets the running total, not the size of this chunk, and it is
				// called on whatever thread writes the entity.
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}

	public interface ProgressListener {
		void transferred(long num);
	}
}
