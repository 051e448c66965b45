/*
 * Kind of export currently running in CurveTransferHandler; UNKNOWN when no export is running.
 */
package dorvira;

enum TransferMode {
	DRAG, COPY, UNKNOWN;
}
