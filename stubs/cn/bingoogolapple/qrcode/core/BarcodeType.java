package cn.bingoogolapple.qrcode.core;

/**
 * Stand-in for BGAQRCode's barcode types (the library is not served); the app asks for all.
 */
public enum BarcodeType {
    ALL
}
