/*
 * Wraps a non-null byte array as a DataResource whose length is the array's length and whose data
 * class is byte[]. Cleanup does nothing, since there is nothing to release.
 */
package app.bytes;

import resource.DataResource;
import validation.NullChecks;

public class ByteArrayFetcher implements DataResource {
    private final byte[] data;

    @Override // resource.DataResource
    public void cleanup() {
    }

    public ByteArrayFetcher(byte[] data) {
        this.data = (byte[]) NullChecks.requireNonNull(data);
    }

    @Override // resource.DataResource
    public int getLength() {
        return this.data.length;
    }

    @Override // resource.DataResource
    public Class getDataClass() {
        return byte[].class;
    }

    @Override // resource.DataResource
    public byte[] get() {
        return this.data;
    }
}
