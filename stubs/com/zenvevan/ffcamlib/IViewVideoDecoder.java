// Stand-in for the decoder type of the drone camera's SDK (com.zenvevan.ffcamlib), which no
// registry serves; the native decoder behind it is not rebuilt.
package com.zenvevan.ffcamlib;

public interface IViewVideoDecoder {
}
