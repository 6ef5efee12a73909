/**
 * The type of SceneRenderer.sprites; nothing reads or writes that table.
 */
public class GameSprite {
}
