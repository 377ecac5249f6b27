/*
 * Animator callback built with a Caractere; the constructor ignores its argument and the end
 * handler does nothing.
 */
package app.astro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import online.dalvalor.miroir2.Caractere;

public class CaractereAnimationEndListener extends AnimatorListenerAdapter
{

    public CaractereAnimationEndListener(Caractere et)
    {
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
    }
}
