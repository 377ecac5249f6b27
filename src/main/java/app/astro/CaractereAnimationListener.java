/*
 * Animator callback taking a Caractere that it ignores; its end-of-animation handler is empty and
 * has no effect.
 */
package app.astro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import online.dalvalor.miroir2.Caractere;

public class CaractereAnimationListener extends AnimatorListenerAdapter
{

    public CaractereAnimationListener(Caractere et)
    {
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
    }

}
