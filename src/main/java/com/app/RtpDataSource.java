/*
 * RTP data source that hands opening, reading, URIs and transfer listeners to a wrapped UDP
 * source. An optional second instance can be attached as the RTCP channel; it is closed along with
 * this one. getTransport builds the transport text from the local port and the next port.
 */
package com.app;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.common.primitives.Ints;

import java.io.IOException;

public final class RtpDataSource implements DataSource2 {
    private static final String RTP_TRANSPORT_FORMAT = "RTP/AVP;unicast;client_port=%d-%d";
    @Nullable
    private RtpDataSource rtcpChannel;
    private final UdpDataSource udpSource;

    public RtpDataSource(long socketTimeoutMs) {
        // UdpDataSource receives 2000 as the maximum packet size and the timeout converted by
        // Ints.d.
        this.udpSource = new UdpDataSource(2000, Ints.d(socketTimeoutMs));
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        return this.udpSource.open(dataSpec);
    }

    @Override
    public int getLocalPort() {
        int localPort = this.udpSource.getLocalPort();
        return localPort == -1 ? -1 : localPort;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.udpSource.addTransferListener(transferListener);
    }

    @Override
    public void close() {
        this.udpSource.close();
        RtpDataSource rtpDataSource = this.rtcpChannel;
        // The attached RTCP channel, when present, is closed after this source's own socket.
        if (rtpDataSource != null) {
            rtpDataSource.close();
        }
    }

    @Override
    public String getTransport() {
        int localPort = getLocalPort();
        Assertions.i(localPort != -1);
        // Uses two consecutive ports: a local port of 5000 yields client_port=5000-5001.
        return IoUtils.format(RTP_TRANSPORT_FORMAT, localPort, localPort + 1);
    }

    public void setRtcpChannel(RtpDataSource rtcpChannel) {
        boolean isOtherChannel = false;
        // The flag is true only when a different instance is passed, so a source cannot be set as
        // its own RTCP channel.
        if (this != rtcpChannel) {
            isOtherChannel = true;
        }
        Assertions.a(isOtherChannel);
        this.rtcpChannel = rtcpChannel;
    }

    @Override
    @Nullable
    public Uri getUri() {
        return this.udpSource.getUri();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        try {
            return this.udpSource.read(buffer, offset, readLength);
        } catch (UdpDataSource.UdpDataSourceException e) {
            // A failure with reason 2002 is reported as -1, meaning end of input, instead of being
            // thrown; any other reason is rethrown.
            if (e.reason == 2002) {
                return -1;
            }
            throw e;
        }
    }

    @Override
    @Nullable
    public RtpMessageChannel.DrmSessionInfo getTrackInfo() {
        return null;
    }
}
