// Stand-in for a native (JNI) AAC encoder that no registry serves: it encodes nothing and
// gives back each frame's PCM bytes unchanged.
package com.sinaapp.bashell;

import java.util.Arrays;

public class AacEncoder {
    // PCM samples per channel that one encoder frame takes.
    public int inputSamples = 1024;

    public int AACEncoderOpen(int sampleRate, int channels) {
        return 1;
    }

    public byte[] AACEncoderEncode(int handle, byte[] pcm, int length) {
        return Arrays.copyOf(pcm, length);
    }

    public void AACEncoderClose(int handle) {
    }
}
