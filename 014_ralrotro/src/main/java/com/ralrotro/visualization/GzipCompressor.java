/*
 * Compresses and expands whole byte arrays with GZIP in memory; encode and decode are inverses,
 * and each call builds a fresh stream chain.
 */
package com.ralrotro.visualization;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor implements Codec
{
  private static final int bufferSize = 1024;

  /**
   * {@inheritDoc}
   */
  public byte[] encode(byte[] bytes) throws IOException
  {
    byte[] result;
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    GZIPOutputStream gos = new GZIPOutputStream(new BufferedOutputStream(os));

    gos.write(bytes);
    // Finishing and closing the GZIP stream writes the trailer and flushes the
    // BufferedOutputStream; reading os before this would give truncated data.
    gos.finish();
    gos.close();

    os.close();
    result = os.toByteArray();

    return result;
  }

  /**
   * {@inheritDoc}
   */
  public byte[] decode(byte[] bytes) throws IOException
  {
    ByteArrayInputStream is = new ByteArrayInputStream(bytes);
    GZIPInputStream gis = new GZIPInputStream(new BufferedInputStream(is));

    ByteArrayOutputStream os = new ByteArrayOutputStream(bufferSize);
    byte[] buffer = new byte[bufferSize];
    int read = 0;
    // Reads 1024-byte chunks until the stream reports no more data; the output grows past its
    // initial 1024 bytes as needed.
    while ( (read = gis.read(buffer)) > 0)
    {
      os.write(buffer, 0, read);
    }

    os.close();
    byte[] result = os.toByteArray();
    gis.close();

    return result;
  }
}
