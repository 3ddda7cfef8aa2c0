package cn.cydevex.splash;

// 闪屏行为
public abstract class SplashAction2 {
}
