// Stand-in for the AndEngine engine (written from the project's callers): only handed around, nothing is drawn.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
