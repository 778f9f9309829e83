/*
 * Direction of a transfer: upload, download, or none.
 */
package app.bon.android.util;

public enum TransferDirection {
	UPLOAD,
	DOWNLOAD,
	NONE;
}
