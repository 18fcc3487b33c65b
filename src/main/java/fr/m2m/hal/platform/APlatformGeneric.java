package fr.m2m.hal.platform;

import fr.m2m.hal.IPlatform;

import java.io.File;

/** Classe réalisant des fonctions générique à toute les plateformes
 * @see IPlatform */
public abstract class APlatformGeneric implements IPlatform {

	// TODO : differencier : ressource tmp du programme, tmp generique système
	private final File halRoot, tmpRoot;

	/** Constructeur de base
	 * @param halRoot : Position du repertoire temporaire du HAL
	 * @param tmpRoot : Position du repertoire temporaire du systeme */
	public APlatformGeneric(File halRoot, File tmpRoot) {
		this.halRoot = halRoot;
		this.tmpRoot = tmpRoot;
	}// ctor

	/** Retourne la position du repertoire temporaire du HAL
	 * @return File : Le repertoire temporaire du HAL */
	public final File getHalRootFile() {
		return halRoot;
	}// getHalRootFile()

	/** Retourne la position du repertoire temporaire du systeme
	 * @return : File : Le repertoire temporaire du systeme */
	public final File getTmpRootFile() {
		return tmpRoot;
	}// getTmpRootFile()

	@Override
	public final long getStorageTotalSpace() {
		// Measures the partition holding the system temporary directory, not halRoot.
		return tmpRoot.getTotalSpace();
	}// getStorageTotalSpace()

	@Override
	public final long getStorageFreeSpace() {
		// Reserved size is counted in decimal megabytes: 5,000,000,000 free bytes with 100
		// reserved gives 4,900,000,000. The result goes negative when free space is below the
		// reserve.
		return tmpRoot.getFreeSpace() - (1000L * 1000L * getProperties().getStorageReservedSize());
	}// getStorageFreeSpace()

}// class
