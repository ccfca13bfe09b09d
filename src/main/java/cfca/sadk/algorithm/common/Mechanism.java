package cfca.sadk.algorithm.common;


/**
 * 摘要处理机制
 *
 *
 * @see MechanismKit
 */
public class Mechanism extends MechanismKit {

	/**
	 * 构造函数.
	 *
	 * @param algorithm
	 *            algorithm.
	 */
	public Mechanism(String algorithm) {
		super(algorithm);
	}
	/**
	 * 构造函数.
	 *
	 * @param algorithm
	 *            algorithm.
	 * @param exparas
	 *            exparas.
	 */
	public Mechanism(String algorithm, Object exparas) {
		super(algorithm, exparas);
	}
}
