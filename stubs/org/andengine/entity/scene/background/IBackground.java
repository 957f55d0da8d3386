// Stand-in for the AndEngine engine (written from the project's callers): what a scene shows behind its children.
package org.andengine.entity.scene.background;

public interface IBackground {
}
