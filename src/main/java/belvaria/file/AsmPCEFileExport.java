package belvaria.file;

import belvaria.plugins.ImageProcess;

/**
 * export into an asm file a tileset with a palette
 */
public class AsmPCEFileExport extends ModelTextFileExport {

	/**
	 * The output file becomes fname plus ".asm".
	 */
	public AsmPCEFileExport(ImageProcess ipHead,String fname) {
		super(fname);
		/* ipHead is not used yet */
	}

	@Override
	public String getCodeString() {
		String codeStr = getHeaderString();
		// The title has no line break after it, so the code text follows on the same line.
		codeStr += getCommentFirstString() + "ASM File for PC-Engine";
		codeStr += code;
		return codeStr;
	}

}
