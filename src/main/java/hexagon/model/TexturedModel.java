/*
 * Pairs a loaded mesh with the texture id it is drawn with; both are fixed at construction.
 */
package hexagon.model;

public class TexturedModel {
	
	private RawModel rawModel;
	private int texID;
	
	public TexturedModel(RawModel rawModel, int texID) {
		this.rawModel = rawModel;
		this.texID = texID;
	}
	
	public RawModel getRawModel() {
		return rawModel;
	}
	
	public int getTextureID() {
		return texID;
	}

}
