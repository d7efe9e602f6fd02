// Stand-in for Curios' CuriosApi (not served by a registry): only what celestemod uses.
package top.theillusivec4.curios.api;

public class CuriosApi {
}
