/*
 * Defines a byte sink whose subclasses only supply openStream; every write or copy opens a fresh
 * stream, pushes the data, flushes and closes it before returning. Closing goes through a Closer,
 * so a failure while closing is attached to the first failure instead of hiding it. asCharSink2
 * gives a character view that opens a new stream from this sink each time it hands out a writer,
 * encoding text with the chosen charset.
 */
package com.app;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.io.ElementTypesAreNonnullByDefault;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

@ElementTypesAreNonnullByDefault
@GwtIncompatible
public abstract class ByteSinkBase {
    public CharSink asCharSink2(Charset charset) {
        return new CharSinkImpl(charset);
    }

    public abstract OutputStream openStream() throws IOException;

    /**
     * Avoids double buffering: a stream that is already a BufferedOutputStream is returned as is,
     * and any other stream is wrapped.
     */
    public OutputStream openBufferedStream() throws IOException {
        OutputStream out = openStream();
        return out instanceof BufferedOutputStream ? (BufferedOutputStream) out : new BufferedOutputStream(out);
    }

    public void write(byte[] bytes) throws IOException {
        // The check runs before any stream is opened, so a null array never opens or leaves open a
        // stream.
        Preconditions.checkNotNull(bytes);
        Closer closer = Closer.create();
        try {
            OutputStream out = closer.register(openStream());
            out.write(bytes);
            out.flush();
        } catch (Throwable e) {
            try {
                throw closer.rethrow(e);
            } finally {
                closer.close();
            }
        }
        // On the normal path the stream is closed only after the flush, so buffered bytes reach
        // the target first.
        closer.close();
    }

    @CanIgnoreReturnValue
    public long copyFrom(InputStream input) throws IOException {
        Preconditions.checkNotNull(input);
        Closer closer = Closer.create();
        long copied;
        try {
            OutputStream out = closer.register(openStream());
            // The byte count that ByteStreams.copy reports is what the method returns; callers may
            // ignore it.
            copied = ByteStreams.copy(input, out);
            out.flush();
        } catch (Throwable e) {
            try {
                throw closer.rethrow(e);
            } finally {
                closer.close();
            }
        }
        closer.close();
        return copied;
    }

    public final class CharSinkImpl extends CharSink {
        private final Charset charset;

        private CharSinkImpl(Charset charset) {
            this.charset = Preconditions.checkNotNull(charset);
        }

        @Override
        public Writer b() throws IOException {
            return new OutputStreamWriter(ByteSinkBase.this.openStream(), this.charset);
        }

        @Override
        public String toString() {
            String sinkText = ByteSinkBase.this.toString();
            String charsetText = String.valueOf(this.charset);
            // Sizes the buffer exactly: ".asCharSink(" is 12 characters and ")" is 1, which gives
            // the 13. For a sink text of 10 characters and "UTF-8", the capacity is 10 + 13 + 5 =
            // 28.
            StringBuilder sb = new StringBuilder(String.valueOf(sinkText).length() + 13 + charsetText.length());
            sb.append(sinkText);
            sb.append(".asCharSink(");
            sb.append(charsetText);
            sb.append(")");
            return sb.toString();
        }
    }
}
