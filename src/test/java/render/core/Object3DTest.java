package render.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Object3DTest {

    private static Object3D buildSquare(float z) {
        // the square of the quiz layers: two triangles facing the camera, which looks along +z
        Object3D plane = new Object3D(2);
        plane.addTriangle(new Vector3(0, 0, z), 0, 0, new Vector3(0, 1, z), 0, 1, new Vector3(1, 0, z), 1, 0);
        plane.addTriangle(new Vector3(1, 0, z), 1, 0, new Vector3(0, 1, z), 0, 1, new Vector3(1, 1, z), 1, 1);
        plane.build();
        return plane;
    }

    @Test
    public void rayHitsTheSquareAtItsDistanceAndMissesBesideIt() {
        Object3D plane = buildSquare(10);
        Vector3 forward = new Vector3(0, 0, 1);

        assertEquals(10f, plane.rayHitDistance(new Vector3(0.8f, 0.8f, 0), forward, 100f), 1e-4f);
        assertEquals(1e12f, plane.rayHitDistance(new Vector3(2f, 0.5f, 0), forward, 100f), 0f);
    }

    @Test
    public void translatedSquareIsHitWhereItWasMoved() {
        Object3D plane = buildSquare(10);
        plane.translate(5, 0, 2);

        assertEquals(12f, plane.rayHitDistance(new Vector3(5.5f, 0.5f, 0), new Vector3(0, 0, 1), 100f), 1e-4f);
    }

    @Test
    public void screenCenterProjectsOntoTheCameraAxis() {
        World world = new World();
        RenderContext context = new RenderContext(800, 600);

        Vector3 center = ScreenProjection.screenToWorld(world.getCamera(), context, 400, 300, 10f);
        Vector3 corner = ScreenProjection.screenToWorld(world.getCamera(), context, 800, 300, 10f);

        assertEquals(0f, center.x, 1e-4f);
        assertEquals(0f, center.y, 1e-4f);
        // half the view width at distance 1 is Config.DEFAULT_FOV / 2
        assertEquals(10f * Config.DEFAULT_FOV / 2f, corner.x, 1e-4f);
    }
}
